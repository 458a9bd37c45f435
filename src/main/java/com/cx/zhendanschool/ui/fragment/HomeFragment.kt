/*
 * Builds the home screen as one vertical list with an inflated header above it. The header holds
 * the banner, a ten-entry shortcut grid, the daily sentence and a counselor row. Below the header
 * the list shows either a counselor's schedule or a list of articles, chosen by the stored user
 * type. afterCreate wires these parts in a fixed order, then loadData fetches one home response
 * whose first element fills the banner, daily sentence, schedule or articles, and up to five
 * counselors. The backing lists are fields shared between the adapters and loadData, and several
 * are filled only while still empty, so a refresh updates only some sections. Taps lead to detail
 * activities, a chat started through JMessageClient or a PDF download, and a one-time guide
 * overlay points at the shortcut grid on first open.
 */
package com.cx.zhendanschool.ui.fragment

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.api.BasicCallback
import cn.jzvd.JZUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cx.zhendanschool.MainActivity
import com.cx.zhendanschool.R
import com.cx.zhendanschool.adapter.CommonAdapter
import com.cx.zhendanschool.adapter.MyBannerAdapter
import com.cx.zhendanschool.api.bean.consult.PostCounselorForBCResponse
import com.cx.zhendanschool.api.bean.home.Banner
import com.cx.zhendanschool.api.bean.home.Counselor
import com.cx.zhendanschool.api.bean.home.HomeTopBean
import com.cx.zhendanschool.api.bean.home.Material
import com.cx.zhendanschool.api.bean.home.MusicAcacheBean
import com.cx.zhendanschool.api.bean.home.MusicMaterial
import com.cx.zhendanschool.api.bean.home.MyDailyBean
import com.cx.zhendanschool.api.bean.home.PostMainResponse
import com.cx.zhendanschool.api.manager.HomeApiManager
import com.cx.zhendanschool.base.BaseFragment
import com.cx.zhendanschool.entity.MessageListBean
import com.cx.zhendanschool.ui.activity.consult.MessageDetailActivity
import com.cx.zhendanschool.ui.activity.itemtype.BaseListActivity
import com.cx.zhendanschool.ui.activity.itemtype.BaseTabActivity
import com.cx.zhendanschool.ui.activity.itemtype.MusicActivity
import com.cx.zhendanschool.ui.activity.itemtype.PDFActivity
import com.cx.zhendanschool.ui.activity.itemtype.PictureActivity
import com.cx.zhendanschool.ui.activity.itemtype.VideoActivity
import com.cx.zhendanschool.ui.activity.itemtype.WebDetailActivity
import com.cx.zhendanschool.ui.activity.itemtype.music.MusicDetailActivity
import com.cx.zhendanschool.utils.Constants
import com.cx.zhendanschool.utils.DownLoadUtils
import com.cx.zhendanschool.utils.FastDoubleClickUtil
import com.cx.zhendanschool.utils.GlideUtils
import com.cx.zhendanschool.utils.LogUtil
import com.cx.zhendanschool.utils.NetUtil
import com.cx.zhendanschool.utils.SPUtil
import com.cx.zhendanschool.utils.ToastUtil
import com.cx.zhendanschool.utils.file.FileUtil
import com.cx.zhendanschool.widget.GuideDialog
import com.cx.zhendanschool.widget.ReminderDialog
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener

import io.reactivex.rxjava3.observers.DisposableObserver

import kotlinx.android.synthetic.main.fragment_home.*
import kotlinx.android.synthetic.main.header_home.view.*

class HomeFragment : BaseFragment() {
    // Inflated once with no parent in initHeader and attached as the header row of whichever list
    // adapter is in use; the banner, shortcut grid, daily sentence and counselor row are all
    // looked up inside it, so initHeader must run before any other init step touches it.
    private lateinit var headerView: View
    // Set only by getUserType; when true the screen runs in schedule mode and consultAdapter and
    // teacherAdapter are never assigned, so every use of them sits behind a check of this flag.
    private var isCounselor: Boolean = false
    private lateinit var teacherAdapter: CommonAdapter<Counselor>
    private lateinit var scheduleAdapter: CommonAdapter<MyDailyBean>
    private lateinit var consultAdapter: CommonAdapter<Material>
    private lateinit var itemAdapter: CommonAdapter<HomeTopBean>
    // Page counter for the article rotation in setConsultData; it starts at 0 and is raised before
    // use, so the first load already shows the second block of five when more than five articles
    // arrive.
    private var num: Int = 0
    // Built once in initBanner and shared by every PDF banner; its click listener is replaced on
    // each tap so a download uses the banner just tapped.
    private lateinit var downloadDialog: ReminderDialog
    private var dailyDialog: ReminderDialog? = null
    // Assigned only inside showMenu, so it holds a dialog only after the first-open guide has been
    // shown.
    lateinit var guideDialogMenu: GuideDialog
    // Position of the article last opened through the web or PDF screen; onActivityResult reads it
    // back to find the card whose favourite status changed.
    private var listPosition: Int = 0


    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun getStatusBar(): LinearLayout? {
        return null
    }

    // Order matters: the user type must be known before the header and counselor row choose their
    // mode, the header must exist before the banner, grid and listeners look into it, and loadData
    // comes last so its results land in adapters that are already attached. The first load shows
    // the loading page and sets the daily sentence but does not clear the schedule.
    override fun afterCreate(savedInstanceState: Bundle?) {
        getUserType()
        initHeader()
        initBanner()
        initItemEnter()
        initDayPhrases("")
        initTeacher()
        setListener()
        loadData(showLoading = true, refresh = false, refreshDailyTip = true, refreshConsult = false)
        // The guide overlay appears only on the first open and only for non-counselors; the flag
        // is cleared inside the posted block, so it stays set until that block has run.
        if (SPUtil.getSharedValue("IsFirstOpenhome", true) && !isCounselor) {
            // Posting waits until the grid has been laid out, so its window position and size are
            // real values rather than zero. The y value has the status bar height removed, e.g. a
            // grid at window y 400 under a 60 pixel status bar is passed as 340.
            headerView.findViewById<RecyclerView>(R.id.recycler_item).post {
                headerView.findViewById<RecyclerView>(R.id.recycler_item)
                    .getLocationInWindow(viewLocation)
                showMenu(
                    viewLocation.get(0),
                    viewLocation.get(1) - JZUtils.getStatusBarHeight(requireContext()),
                    headerView.findViewById<RecyclerView>(R.id.recycler_item)!!.width,
                    headerView.findViewById<RecyclerView>(R.id.recycler_item).height
                )
                SPUtil.saveSharedValue("IsFirstOpenhome", false)
            }
        }
    }

    // Reads the stored user type with an empty default, which makes the user a non-counselor; only
    // a type starting with the RegUT02 prefix switches the screen to schedule mode.
    private fun getUserType() {
        val userType: String = SPUtil.getSharedValue("UserType", "")!!
        isCounselor = userType.startsWith("RegUT02")
    }

    // Chooses which adapter drives the main list: in schedule mode the article link and its arrow
    // are hidden and the header title is changed, otherwise article cards are used. In both cases
    // the header is added to the chosen adapter, so it scrolls together with the list.
    private fun initHeader() {
        headerView = LayoutInflater.from(context).inflate(R.layout.header_home, null)
        if (isCounselor) {
            headerView.findViewById<TextView>(R.id.tv_consult).visibility = View.GONE
            headerView.findViewById<ImageView>(R.id.iv_arrow).visibility = View.GONE
            headerView.findViewById<TextView>(R.id.tv_schedule_reminder).text = "日程提醒"
            scheduleAdapter =
                object :
                    CommonAdapter<MyDailyBean>(R.layout.item_schedule_reminder, scheduleData) {
                    override fun mConvert(
                        holder: BaseViewHolder,
                        item: MyDailyBean,
                        position: Int
                    ) {
                        holder.setText(R.id.tv_lfz, item.realName)
                            .setText(R.id.tv_date, item.schedulingDate)
                            .setText(R.id.tv_healing, item.issue)
                            .setText(R.id.tv_time, item.schedulingTime)
                            .setText(R.id.tv_history, item.conHistory)
                            .setText(R.id.tv_sex, item.sex)
                        // The sex icon is picked by comparing the sex text with the female value;
                        // any other text, empty included, shows the default icon.
                        GlideUtils.normal(
                            requireContext(),
                            if (item.sex == "女") R.mipmap.home_icon_sex_woman else R.mipmap.home_icon_sex,
                            holder.getView<ImageView>(R.id.iv_sex)
                        )
                    }
                }
            scheduleAdapter.addHeaderView(headerView)
            recyclerview.setHasFixedSize(true)
            recyclerview.layoutManager = LinearLayoutManager(requireContext())
            recyclerview.adapter = scheduleAdapter
        } else {
            consultAdapter =
                object : CommonAdapter<Material>(R.layout.consult_item, consultData) {
                    override fun mConvert(
                        holder: BaseViewHolder,
                        item: Material,
                        position: Int,
                    ) {
                        holder.setText(R.id.tv_title, item.infoTitle)
                        holder.setText(R.id.tv_watch, "${item.hitsCount}人看过")
                        // Maps the article type code to the tag shown on the card; a code not
                        // listed here, such as 04, shows the unknown tag even though the click
                        // handler still opens such an item.
                        val content = when (item.infoType) {
                            "0001" -> {
                                "#文章"
                            }
                            "01" -> {
                                "#图片"
                            }
                            "02" -> {
                                "#音乐"
                            }
                            "03" -> {
                                "#视频"
                            }
                            else -> {
                                "#未知"
                            }
                        }
                        holder.setText(R.id.tv_tag, content)
                        GlideUtils.normal(
                            requireContext(),
                            item.infoCover,
                            holder.getView<ImageView>(R.id.iv_cover)
                        )
                    }
                }
            consultAdapter.addHeaderView(headerView)
            recyclerview.setHasFixedSize(true)
            recyclerview.layoutManager = LinearLayoutManager(requireContext())
            recyclerview.adapter = consultAdapter
        }
    }

    // Configures the header banner: a lifecycle observer for auto play, a centred circle
    // indicator, a 5000 ms loop and rounded corners. The adapter was created around bannerList, so
    // it is attached here before any data exists and filled later by loadData.
    private fun initBanner() {
        headerView.head_banner?.apply {
            //banner 添加生命周期观察者  自动轮播时需要使用
            addBannerLifecycleObserver(requireActivity())
            setIndicator(CircleIndicator(requireActivity()))
            setIndicatorGravity(IndicatorConfig.Direction.CENTER)
            setLoopTime(5000)
            setBannerRound(resources.getDimension(R.dimen.dp_15))
            (this as com.youth.banner.Banner<*, MyBannerAdapter>).setAdapter(bannerAdapter)
        }
        // Built once with two bottom buttons; the banner click handler shows it only when a PDF
        // banner's file is not yet on storage.
        downloadDialog = ReminderDialog.Builder()
            .title("")
            .reminder("下载心理课件")
            .bottomNum(2)
            .build(requireContext())
    }

    // In schedule mode the counselor row is hidden and nothing else is set up. Otherwise the
    // horizontal counselor list, its consult button and the text beside the row are wired; that
    // text calls skip on the hosting activity, so the cast needs this fragment to sit inside
    // MainActivity.
    private fun initTeacher() {
        if (isCounselor) {
            headerView.findViewById<LinearLayout>(R.id.ll_teacher).visibility = View.GONE
            headerView.findViewById<RecyclerView>(R.id.recycler_teacher).visibility = View.GONE
        } else {
            teacherAdapter =
                object : CommonAdapter<Counselor>(R.layout.home_teacher_iten, teacherData) {
                    override fun mConvert(
                        holder: BaseViewHolder,
                        item: Counselor,
                        position: Int,
                    ) {
                        holder.setText(R.id.tv_teacher_name, item.realName)
                        holder.setText(R.id.tv_admit_total, item.workLevel)
                        // An empty yearsOfWorking is shown as 0年, any other text is shown as it
                        // is, e.g. 8 gives 8年.
                        holder.setText(
                            R.id.tv_practice_year,
                            "${
                                if (item.yearsOfWorking.isNotEmpty()) item.yearsOfWorking else 0
                            }年"
                        )
                        GlideUtils.headPhoto(
                            requireContext(),
                            item.headPhotoURL,
                            holder.getView<ImageView>(R.id.iv_teacher_photo)
                        )
                    }
                }
            // Only the consult button inside each card reports child clicks; a tap elsewhere on a
            // counselor card does nothing.
            teacherAdapter.addChildClickViewIds(R.id.btn_start_consult)
            headerView.findViewById<RecyclerView>(R.id.recycler_teacher).setHasFixedSize(true)
            headerView.findViewById<RecyclerView>(R.id.recycler_teacher).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            headerView.findViewById<RecyclerView>(R.id.recycler_teacher).adapter = teacherAdapter
            headerView.findViewById<TextView>(R.id.tv_teacher)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (FastDoubleClickUtil.isFastDoubleClick()) {
                            return
                        }
                        val activity = this@HomeFragment.activity as MainActivity
                        activity.skip()
                    }
                })
            teacherAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int,
                ) {
                    if (FastDoubleClickUtil.isFastDoubleClick()) {
                        return
                    }
                    // The tapped Counselor is copied field by field into a consult bean; of these,
                    // only userID, realName and headPhotoURL are read further down.
                    val item = adapter.getItem(position) as Counselor
                    val bean = PostCounselorForBCResponse.DataBean()
                    bean.ownerShow_rowNum = item.ownerShow_rowNum
                    bean.userID = item.userID
                    bean.realName = item.realName
                    bean.headPhotoURL = item.headPhotoURL
                    bean.degree = item.degree
                    bean.psyVocaQualification = item.psyVocaQualification
                    bean.skill = item.skill
                    bean.workLevel = item.workLevel
                    bean.profession = item.profession
                    bean.selfIntroduction = item.selfIntroduction
                    bean.consultNum = item.consultNum
                    bean.commentScore = item.commentScore
                    bean.yearsOfWorking = item.yearsOfWorking
                    bean.priceStandard = item.priceStandard
                    bean.residenceAddress = item.residenceAddress
                    bean.sex = item.sex
                    // Tapping one's own card only shows a toast; the check compares the
                    // counselor's userID with the stored UserID, which defaults to empty.
                    if (bean.userID == SPUtil.getSharedValue("UserID", "")) {
                        ToastUtil.showToast("不能跟自己对话哦")
                    } else {
                        //开始聊天
                        if (SPUtil.getSharedValue("IsJiGuangLogin", "").equals("1")) {
                            // Chat starts only when the stored IsJiGuangLogin flag equals 1;
                            // otherwise a toast asks the user to log in again. A transparent
                            // command is sent to the counselor's IM name, which is the userID with
                            // every '-' turned into '_', and the reply code decides what happens
                            // next.
                            JMessageClient.sendSingleTransCommand(
                                bean.userID.replace('-', '_'),
                                null,
                                "null",
                                object :
                                    BasicCallback() {
                                    override fun gotResult(responseCode: Int, responseMessage: String?) {
                                        LogUtil.d("ozuzouzouzouzoz po " + responseCode + " --- p1 " + responseMessage)
                                        // Code 898002 shows an offline toast and stays on this
                                        // screen; every other code, 857002 included, opens the
                                        // chat screen with the same MessageListBean built from the
                                        // IM name, real name and photo.
                                        if (responseCode == 898002) {
                                            ToastUtil.showToast("该咨询师处于离线状态，请稍后再试")
                                        } else if (responseCode == 857002) {
                                            MessageDetailActivity.APIs.actionStart(
                                                requireContext(),
                                                MessageListBean(
                                                    bean.userID.replace('-', '_'),
                                                    bean.realName,
                                                    "",
                                                    bean.headPhotoURL,
                                                    "",
                                                    0
                                                ),
                                                null
                                            )
                                        } else {
                                            MessageDetailActivity.APIs.actionStart(
                                                requireContext(),
                                                MessageListBean(
                                                    bean.userID.replace('-', '_'),
                                                    bean.realName,
                                                    "",
                                                    bean.headPhotoURL,
                                                    "",
                                                    0
                                                ),
                                                null
                                            )
                                        }
                                    }
                                })
                        } else {
                            ToastUtil.showToast("会话创建失败，请重新登录重试~")
                        }
                    }
                }
            })
        }
    }

    // Sets up the ten-entry shortcut grid at five columns, giving two rows. Its list stays empty
    // until the first successful load fills it from iconList and strList.
    private fun initItemEnter() {
        itemAdapter = object : CommonAdapter<HomeTopBean>(R.layout.home_top_item, homeBeanList) {
            override fun mConvert(holder: BaseViewHolder, item: HomeTopBean, position: Int) {
                holder.setText(R.id.tv_function, item.title)
                GlideUtils.normalWH(
                    context,
                    item.icon,
                    holder.getView<ImageView>(R.id.iv_icon)
                )
            }
        }
        headerView.findViewById<RecyclerView>(R.id.recycler_item).setHasFixedSize(true)
        headerView.findViewById<RecyclerView>(R.id.recycler_item).layoutManager = GridLayoutManager(context, 5)
        headerView.findViewById<RecyclerView>(R.id.recycler_item).adapter = itemAdapter
        itemAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The click position indexes strList, so both arrays and these branches must stay
                // in the same order. For example position 5 opens the tab screen titled 心理文章 and
                // position 7 the list screen titled 心理课件, while position 4 only shows a toast. A
                // position outside 0 to 9 does nothing.
                when (position) {
                    0, 5, 8 -> {
                        BaseTabActivity.actionStart(requireContext(), strList[position])
                    }
                    1 -> MusicActivity.actionStart(requireContext())
                    2 -> VideoActivity.actionStart(requireContext())
                    3 -> PictureActivity.actionStart(requireContext())
                    4 -> ToastUtil.showToast("暂无内容")
                    6, 7, 9 -> {
                        BaseListActivity.actionStart(requireContext(), strList[position])
                    }
                }
            }
        })
    }

    // Shows the given text in the daily sentence view; afterCreate passes an empty string, so the
    // view stays blank until the first load.
    private fun initDayPhrases(content: String) {
        headerView.findViewById<TextView>(R.id.tv_dayliy).text = content
    }

    // Wires pull to refresh, retry, banner taps, the daily sentence and, outside schedule mode,
    // the article list. Pull to refresh reloads without the loading page and keeps the daily
    // sentence, while retry reloads with both. The load more handler is empty, and loadData marks
    // load more as finished with no more data.
    private fun setListener() {
        srfLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData(
                    showLoading = false,
                    refresh = true,
                    refreshDailyTip = false,
                    refreshConsult = true
                )
            }
        })
        srfLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {

            }

        })
        emptyLayout.setOnRetryClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                loadData(
                    showLoading = true,
                    refresh = true,
                    refreshDailyTip = true,
                    refreshConsult = false
                )
            }
        })
        (headerView.head_banner as com.youth.banner.Banner<Any, *>).setOnBannerListener(object : OnBannerListener<Any> {
            // Each tap builds a MusicMaterial from the banner at the tapped position and then
            // branches on bannerType: 01 and 07 open the web page, 09 opens the music player, 11
            // opens or downloads a PDF, and 00 or any other type does nothing.
            override fun OnBannerClick(data: Any?, position: Int) {
                // The link is built as http + bannerLinkURL; the banner's ID is its infoID (hits,
                // favourites). Fields a banner doesn't carry are passed as empty strings.
                val show = MusicMaterial(
                    bannerList.get(position).ownerShow_rowNum,
                    "",
                    bannerList.get(position).bannerFavoriteStatus,
                    bannerList.get(position).bannerID,
                    "",
                    bannerList.get(position).bannerID,
                    bannerList.get(position).bannerTitle,
                    bannerList.get(position).bannerType,
                    bannerList.get(position).bannerImgURL,
                    bannerList.get(position).http + bannerList.get(position).bannerLinkURL,
                    "",
                    "",
                    "",
                    "",
                    ""
                )
                when (bannerList.get(position).bannerType) {
                    "00" -> {
                        if (bannerList.get(position).bannerLinkURL.length == 0) {
                        } else {

                        }
                    }
                    "01" -> {
                        WebDetailActivity.actionStart(requireContext(), show)
                    }
                    "07" -> {
                        LogUtil.d("ganggang: " + bannerList.get(position).http + bannerList.get(position).bannerLinkURL)
                        WebDetailActivity.actionStart(requireContext(), show)
                    }
                    //音乐
                    "09" -> {
                        // recommendData grows by one entry on every music banner click and is
                        // written to the cache together with the clicked banner's place in it.
                        recommendData.add(show)
                        aCache.put("music_target_position", recommendData.indexOf(show).toString(), 2592000)//实际为30天过期
                        aCache.put("music_list", MusicAcacheBean(recommendData), 2592000)
                        //跳转
                        MusicDetailActivity.actionStart(requireContext())
                    }
                    "11" -> {
                        // The PDF is looked for in a fixed folder on external storage and named
                        // after the banner title, e.g. a title Stress gives …/口袋咨询/Stress.pdf; if
                        // it is found it opens straight away, otherwise the download dialog is
                        // shown.
                        val path: String =
                            Environment.getExternalStorageDirectory().absolutePath + "/口袋咨询/" + bannerList.get(
                                position
                            ).bannerTitle + ".pdf"
                        LogUtil.d("path: " + path)
                        if (FileUtil.fileIsExists(path)) {
                            PDFActivity.actionStart(requireContext(), show)
                        } else {
                            downloadDialog.show()
                            // The listener is set again on every tap so that the right button
                            // downloads the banner captured in this closure, not one from an
                            // earlier tap; the left button only closes the dialog.
                            downloadDialog.setOnReminderClickListener(object :
                                ReminderDialog.OnReminderClickListener {
                                override fun onLeftClick() {
                                    downloadDialog.dismiss()
                                }

                                override fun onRightClick() {
                                    downloadDialog.dismiss()
                                    DownLoadUtils.download(requireContext(), show)
                                }

                                override fun onCenterClick() {
                                }
                            })
                        }

                    }
                }
            }

        })
        headerView.findViewById<TextView>(R.id.tv_dayliy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (FastDoubleClickUtil.isFastDoubleClick()) {
                    return
                }
                // The dialog is built on the first tap and takes its text from the daily sentence
                // view at that moment; later taps show the same instance again.
                if (dailyDialog == null) {
                    dailyDialog = ReminderDialog.Builder()
                        .bottomNum(1)
                        .title("每日一句")
                        .reminder(headerView.findViewById<TextView>(R.id.tv_dayliy).text.toString())
                        .center(getString(R.string.ensure))
                        .build(requireContext())
                }
                dailyDialog?.show()
            }
        })
        // Only non-counselors have the article link and consultAdapter, so both listeners are
        // attached under this check.
        if (!isCounselor) {
            headerView.findViewById<TextView>(R.id.tv_consult)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        BaseTabActivity.actionStart(requireContext(), "心理文章")
                    }
                })
            consultAdapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int,
                ) {
                    if (FastDoubleClickUtil.isFastDoubleClick()) {
                        return
                    }
                    // The tapped article is copied into a MusicMaterial, with infoID and infoTitle
                    // each passed in two places and the last two fields left empty.
                    val material = MusicMaterial(
                        consultAdapter.getItem(position).ownerShow_rowNum,
                        consultAdapter.getItem(position).hitsCount,
                        consultAdapter.getItem(position).favoriteStatus,
                        consultAdapter.getItem(position).infoID,
                        consultAdapter.getItem(position).infoTitle,
                        consultAdapter.getItem(position).infoID,
                        consultAdapter.getItem(position).infoTitle,
                        consultAdapter.getItem(position).infoType,
                        consultAdapter.getItem(position).infoCover,
                        consultAdapter.getItem(position).infoOrigin,
                        consultAdapter.getItem(position).createdDate,
                        consultAdapter.getItem(position).remark,
                        consultAdapter.getItem(position).materialAllRights,
                        "",
                        "",
                    )
                    // Only types 0001 and 04 open anything: an infoOrigin containing .pdf goes to
                    // the PDF screen, any other to the web screen, which is started from this
                    // fragment. listPosition is saved first so onActivityResult can find the card.
                    when (material.infoType) {
                        "0001", "04" -> {
                            listPosition = position
                            if (material.infoOrigin.contains(".pdf")) {
                                PDFActivity.actionStart(requireContext(), material)
                            } else {
                                WebDetailActivity.actionStart(
                                    this@HomeFragment,
                                    material
                                )
                            }
                        }
                    }
                }
            })
        }
    }

    // Fetches the home data for the stored UserID, with -2 sent when none is stored. The flags
    // come from three callers: the first load (loading page and daily sentence), pull to refresh
    // (clears the schedule, no loading page) and retry (loading page, daily sentence, and clears
    // the schedule).
    private fun loadData(
        showLoading: Boolean,
        refresh: Boolean,
        refreshDailyTip: Boolean,
        refreshConsult: Boolean
    ) {
        // With no network, the error page is shown only while nothing has been loaded yet, judged
        // by an empty bannerList. Otherwise a toast keeps the existing content on screen. A pull to
        // refresh is finished either way.
        if (!NetUtil.isNetworkConnected(context)) {
            if (bannerList.size == 0) {
                emptyLayout.showNetError()
            } else {
                ToastUtil.showToast("网络错误")
            }
            srfLayout.finishRefresh()
            return
        }
        if (showLoading) {
            emptyLayout.showLoading()
        }
        // Kept in disposables, so an answer that comes after the page is destroyed is dropped.
        disposables.add(HomeApiManager.getInstance().postMain(
            SPUtil.getSharedValue("UserID", "-2")!!, object : DisposableObserver<PostMainResponse>() {
                // Refresh and load more are both finished before the code is checked, so the pull
                // indicator stops even on an empty or failed answer.
                override fun onNext(data: PostMainResponse) {
                    srfLayout.finishRefresh()
                    srfLayout.finishLoadMoreWithNoMoreData()
                    if (data.Code == Constants.CODE_SUCCESS) {
                        // An empty data array shows the empty page and returns, leaving every
                        // section as it was.
                        if (data.data.isEmpty()) {
                            emptyLayout.showEmpty()
                            return
                        } else {
                            emptyLayout.showContent()
                        }

                        // The grid list is built only once, pairing iconList and strList by index,
                        // so both arrays need the same length.
                        if (homeBeanList.isEmpty()) {
                            for (i: Int in iconList.indices) {
                                homeBeanList.add(HomeTopBean(iconList[i], strList[i]))
                            }
                            itemAdapter.setList(homeBeanList)
                        }
                        //设置每日一句
                        if (refreshDailyTip) {
                            // Reads the first dailyTip of the first data element, so the response
                            // is expected to carry at least one daily tip.
                            initDayPhrases(data.data.get(0).dailyTip.get(0).dailyContent)
                        }
                        //设置轮播图
                        if (bannerList.isEmpty()) {
                            // Banners are taken from the first response only; a refresh keeps the
                            // first set. The adapter keeps its own copy, so it is handed the list.
                            bannerList.addAll(data.data.get(0).banner)
                            bannerAdapter.updateData(bannerList)
                        }
                        // In schedule mode the schedule is cleared only when refresh is set; on
                        // the first load the new entries are added to the still empty list.
                        if (isCounselor) {
                            if (refresh) {
                                scheduleData.clear()
                            }
                            scheduleData.addAll(data.data.get(0).myDaily)
                            scheduleAdapter.setList(scheduleData)
                        } else {
                            //设置文章信息
                            if (refreshConsult) {
                                setConsultData(data.data.get(0).material, refreshConsult)
                            } else {
                                setConsultData(data.data.get(0).material, true)
                            }
                            // Counselors are loaded only once and at most five are kept: a
                            // response with 7 keeps the first five, one with 3 keeps all three.
                            if (teacherData.isEmpty()) {
                                if (data.data.get(0).counselor.size < 5) {
                                    teacherData.addAll(data.data.get(0).counselor)
                                } else {
                                    for (i: Int in 0..4) {
                                        teacherData.add(data.data.get(0).counselor.get(i))
                                    }
                                }
                                teacherAdapter.setList(teacherData)
                            }
                        }
                    } else {
                        // Any other code shows the error page, whose retry loads again.
                        emptyLayout.showError()
                    }
                }

                // Any error from the request shows the error page, even when content is already on
                // screen, then finishes the refresh and shows a toast.
                override fun onError(e: Throwable) {
                    emptyLayout.showError()
                    srfLayout.finishRefresh()
                    ToastUtil.showToast(R.string.post_error)
                }

                override fun onComplete() {

                }
            }
        ))
    }

    // Replaces consultData with up to five articles. A list of five or fewer is shown whole. A
    // longer list is read as a ring starting at num times 5: with 12 articles, num 1 gives indexes
    // 5 to 9 and num 2 gives 10, 11, 0, 1, 2. When plus is set, num is raised before the pick. An
    // empty list still raises num but leaves the shown articles unchanged.
    private fun setConsultData(list: List<Material>, plus: Boolean) {
        if (plus) {
            num++
        }
        if (list.size == 0) {
            return
        }
        if (list.size <= 5) {
            if (consultData.size > 0) {
                consultData.clear()
            }
            consultData.addAll(list)
        } else {
            if (consultData.size > 0) {
                consultData.clear()
            }
            //取5个数据
            for (index: Int in 0..4) {
                consultData.add(list.get((num * 5 + index) % list.size))
            }
        }
        consultAdapter.setList(consultData)
    }

    var viewLocation: IntArray = IntArray(2) // 获取控件在屏幕中的位置，返回的数组分别为控件左顶点的 x、y 的值
    // Shows the first-open guide as a rectangle around the given window area, with a hint image
    // below it; tapping the guide only dismisses it.
    private fun showMenu(x: Int, y: Int, width: Int, height: Int) {
        guideDialogMenu = GuideDialog(
            requireContext(),
            GuideDialog.Builder()
                .getLocation(
                    x,
                    y,
                    width,
                    height
                )
                .getType("rectangle")
                .setDirection(
                    GuideDialog.Builder.Direction.BOTTOM,
                    R.mipmap.icon_use_boot_01,
                    0,
                    0
                )
        )
        guideDialogMenu.setGuideDialogOnClickListener(object : GuideDialog.GuideDialogOnClickListener {
            override fun Click() {
                guideDialogMenu.dismiss()
            }
        })
        guideDialogMenu.show()
    }

    /**
     * 轮播图
     */
    private var bannerList = mutableListOf<Banner>()
    // Created around bannerList when the fragment is constructed; loadData fills bannerList and
    // then hands it to updateData.
    private var bannerAdapter = MyBannerAdapter(bannerList)
    // Ten icons paired by index with strList for the shortcut grid; adding an entry needs a title
    // at the same index and a branch in the grid click handler.
    private val iconList = arrayOf(
        R.mipmap.icon_slefhelp_book_defalut,
        R.mipmap.icon_slefhelp_music_defalut,
        R.mipmap.icon_selfhelp_video_defalut,
        R.mipmap.icon_slefhelp_pic_defalut,
        R.mipmap.icon_selfhelp_video_defalut_,
        R.mipmap.icon_slefhelp_articel_defalut,
        R.mipmap.icon_selfhelp_class_defalut,
        R.mipmap.icon_selfhelp_kejian_defalut,
        R.mipmap.icon_selfhelp_teachbook_defalut,
        R.mipmap.icon_selfhelp_gonggao_defalut
    )
    private val strList = arrayOf(
        "心理书籍",
        "心理音乐",
        "心理视频",
        "心理图片",
        "心理电影",
        "心理文章",
        "心理讲座",
        "心理课件",
        "心理教材",
        "通知公告"
    )
    // Backing lists shared between the adapters and loadData; homeBeanList and teacherData are
    // filled only while they are empty, so a refresh leaves them as they are.
    private val homeBeanList = ArrayList<HomeTopBean>()
    private val teacherData = mutableListOf<Counselor>()
    private val consultData = mutableListOf<Material>()
    private var recommendData = mutableListOf<MusicMaterial>()
    private val scheduleData = mutableListOf<MyDailyBean>()

    // Handles the result of the article detail screen: for request code 3 with RESULT_OK, the
    // favoriteStatus of the returned MusicMaterial is copied onto the article at listPosition, so
    // the card reflects a favourite made there.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && requestCode == 3) {
            LogUtil.d((data!!.getSerializableExtra("data") as MusicMaterial).toString())
            val material = this.consultData[listPosition]
            material.favoriteStatus = (data!!.getSerializableExtra("data") as MusicMaterial).favoriteStatus
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }
}
