/*
 * Shows a paged, pull-to-refresh list of materials for one category and opens each row in a viewer
 * chosen by its type. The category comes from the "title" extra, which the companion's actionStart
 * always sets and which maps through mapID to the code sent to HomeApiManager. loadData appends
 * each page to data, which the adapter shows, and also copies the music rows into recommendData,
 * which feeds the music player. pageIndex is shared by the refresh, load-more and error paths.
 * Favourite changes made in detail screens come back through onActivityResult and are written into
 * the matching rows.
 */
package com.cx.zhendanschool.ui.activity.itemtype

import android.Manifest
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cx.zhendanschool.R
import com.cx.zhendanschool.adapter.CommonAdapter
import com.cx.zhendanschool.api.bean.home.ItemInfoDetailBean
import com.cx.zhendanschool.api.bean.home.MusicAcacheBean
import com.cx.zhendanschool.api.bean.home.MusicMaterial
import com.cx.zhendanschool.api.manager.HomeApiManager
import com.cx.zhendanschool.base.BaseActivity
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
import com.cx.zhendanschool.widget.EmptyLayout
import com.cx.zhendanschool.widget.ReminderDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.tbruyelle.rxpermissions3.RxPermissions

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.observers.DisposableObserver

/**
 * The list screen; its layout is R.layout.activity_book, and afterCreate must run initAdapter
 * before setListener, because setListener attaches the item click listener to the adapter.
 */
class BaseListActivity : BaseActivity() {

    /**
     * Built over data, so appending to data and calling setList or a notify method is how new rows
     * reach the screen.
     */
    private lateinit var adapter: CommonAdapter<MusicMaterial>

    /**
     * Every row loaded so far, in page order; adapter positions index into it, and
     * onActivityResult edits it in place.
     */
    private val data = ArrayList<MusicMaterial>()
    /**
     * Only the rows whose infoType is "02", in load order; it is cached whole when a music row is
     * tapped, so the player gets just the music items.
     */
    internal val recommendData = ArrayList<MusicMaterial>()

    internal lateinit var rxPermissions: RxPermissions

    /**
     * Zero-based page number sent with each request; it goes back to 0 on refresh and never drops
     * below 0 when a failed load-more is undone.
     */
    private var pageIndex = 0

    /**
     * Built once in initView and shown only when a PDF row is tapped and its file is not already
     * on disk.
     */
    internal lateinit var downloadDialog: ReminderDialog

    /**
     * Adapter position of the last tapped row; onActivityResult for codes other than 2 writes the
     * returned favourite status back to this row.
     */
    internal var listPosition = 0

    override fun getStatusBar(): LinearLayout {
        return findViewById(R.id.status_bar)
    }

    /**
     * Views, permissions and the dialog come first, then the adapter, then the listeners that use
     * it, and the first page is requested last.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        initAdapter()
        setListener()
        loadData()
    }

    override fun getLayoutId() = R.layout.activity_book

    private fun initView() {
        // getTitle is read again in initView and loadData, so the same extra sets the heading, the
        // dialog text and the category code.
        findViewById<TextView>(R.id.tv_title).text = getTitle(intent)
        rxPermissions = RxPermissions(this)
        downloadDialog = ReminderDialog.Builder()
                .title("")
                .reminder("下载${getTitle(intent)}?")
                .bottomNum(2)
                .build(this)
    }

    private fun initAdapter() {
        // Each row shows cover, title, view count and date; the lambda's data parameter is the row
        // item, not the field of the same name.
        adapter = object : CommonAdapter<MusicMaterial>(R.layout.activity_article_item, data) {
            override fun mConvert(holder: BaseViewHolder, data: MusicMaterial, position: Int) {
                GlideUtils.normal(this@BaseListActivity, data.infoCover, holder.getView(R.id.iv_cover))
                holder.setText(R.id.tv_title, data.infoTitle)
                holder.setText(R.id.tv_reading, "${data.hitsCount}人看过")
                holder.setText(R.id.tv_date, data.createdDate)
            }
        }

        findViewById<RecyclerView>(R.id.rv_article).setHasFixedSize(true)

        findViewById<RecyclerView>(R.id.rv_article).itemDecorationCount

        findViewById<RecyclerView>(R.id.rv_article).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_article).adapter = adapter
    }

    private fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (FastDoubleClickUtil.isFastDoubleClick()) {
                    return
                }

                finish()
            }
        })

        // The loading view stays up until loadData swaps it for content, empty or error.
        findViewById<EmptyLayout>(R.id.emptyLayout_article).showLoading()

        findViewById<SmartRefreshLayout>(R.id.refresh_article).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Reset the page and both lists before loading so the first page is not appended
                // after stale rows; the adapter, which shows data, is told at once.
                pageIndex = 0
                data.clear()
                recommendData.clear()
                adapter.notifyDataSetChanged()
                loadData()
            }
        })

        findViewById<SmartRefreshLayout>(R.id.refresh_article).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Incremented before the request; onError, or no network, takes it back.
                pageIndex++
                loadData()
            }
        })

        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                listPosition = position
                // The listener's adapter parameter hides the field, so the item comes from the
                // clicked adapter and is cast to MusicMaterial.
                val item = adapter.getItem(position) as MusicMaterial
                when (item.infoType) {
                    "0001" -> {
                        //html
                        WebDetailActivity.actionStart(this@BaseListActivity, item)
                    }
                    "01" -> {
                        //image
                        val bundle = ActivityOptions.makeSceneTransitionAnimation(this@BaseListActivity, adapter.getViewByPosition(position, R.id.siv) as ImageView, "enlarge").toBundle()
                        // The shared-element transition starts from the row's R.id.siv image under
                        // the name "enlarge"; the origin of the image is passed on.
                        EnlargePictureActivity.actionStart(this@BaseListActivity, bundle, item.infoOrigin)
                    }
                    "02" -> {
                        //music
                        aCache.put("music_target_position", recommendData.indexOf(item).toString(), 60 * 60 * 24 * 30)
                        // Both cache entries get the same lifetime value, 60*60*24*30 = 2,592,000,
                        // and onActivityResult reads "music_list" back when request code 2
                        // returns.
                        aCache.put("music_list", MusicAcacheBean(recommendData), 60 * 60 * 24 * 30)
                        MusicDetailActivity.actionStart(this@BaseListActivity)
                    }
                    "03" -> {
                        //video
                        VideoPlayActivity.actionStartForResult(this@BaseListActivity, null, item)
                    }
                    "04" -> {
                        //pdf
                        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(object : Consumer<Boolean> {
                            // Nothing happens when the storage permission is refused.
                            override fun accept(granted: Boolean?) {
                                if (granted!!){
                                    // The file is looked up under a fixed folder of external
                                    // storage, named by the item's title plus ".pdf".
                                    val url = Environment.getExternalStorageDirectory().absolutePath + "/口袋咨询/" + item.infoTitle + ".pdf"
                                    LogUtil.d("path: $url")
                                    if (FileUtil.fileIsExists(url)) {
                                        PDFActivity.actionStart(this@BaseListActivity, item)
                                    } else {
                                        downloadDialog.show()
                                        // The listener is set each time the dialog opens, so the
                                        // download it starts is for the row just tapped; the left
                                        // button only closes the dialog and the centre button does
                                        // nothing.
                                        downloadDialog.setOnReminderClickListener(object : ReminderDialog.OnReminderClickListener {
                                            override fun onLeftClick() {
                                                downloadDialog.dismiss()
                                            }

                                            override fun onRightClick() {
                                                downloadDialog.dismiss()
                                                DownLoadUtils.download(this@BaseListActivity, item)
                                            }

                                            override fun onCenterClick() {

                                            }

                                        })
                                    }
                                }
                            }
                        })
                    }
                    else -> {
                        // Types not listed above open in the web view, as "0001" does.
                        WebDetailActivity.actionStart(this@BaseListActivity, item)
                    }
                }
            }

        })
    }

    // List title to material category code
    private val mapID = mapOf("心理讲座" to "KDZX0007", "心理课件" to "KDZX0008", "通知公告" to "KDZX0010")

    private fun loadData() {
        // With no network, an empty screen gets the empty view, while a list already shown stays
        // and only a toast appears. Nothing is sent, so a load-more's page is taken back and the
        // indicators stop.
        if (!NetUtil.isNetworkConnected(this)) {
            if (pageIndex > 0) {
                pageIndex--
            }
            findViewById<SmartRefreshLayout>(R.id.refresh_article).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refresh_article).finishLoadMore()
            if (data.isEmpty()) {
                findViewById<EmptyLayout>(R.id.emptyLayout_article).showEmpty()
            } else {
                ToastUtil.showToast(getString(R.string.no_net_str))
            }
            return
        }

        // When no user ID is stored, "-2" is sent; the category code is looked up by the screen
        // title.
        HomeApiManager.getInstance().postMaterial(
                SPUtil.getSharedValue("UserID", "-2"),
                mapID[getTitle(intent)].toString(),
                pageIndex,
                object : DisposableObserver<ItemInfoDetailBean>() {
                    override fun onNext(t: ItemInfoDetailBean) {
                        // The refresh indicator is stopped on every response, whatever its code.
                        findViewById<SmartRefreshLayout>(R.id.refresh_article).finishRefresh()

                        if (t.Code == Constants.CODE_SUCCESS) {
                            // An empty first page means the category has no items, while an empty
                            // later page only ends load-more; for example, page 3 returning
                            // nothing shows "no more data" and keeps the rows already shown.
                            if (t.data.isEmpty() && pageIndex == 0) {
                                findViewById<EmptyLayout>(R.id.emptyLayout_article).showEmpty()
                            } else {
                                if (t.data.isEmpty()) {
                                    findViewById<SmartRefreshLayout>(R.id.refresh_article).finishLoadMoreWithNoMoreData()
                                } else {
                                    // Music rows are collected before data grows, so recommendData
                                    // keeps the same relative order as data.
                                    t.data.forEach {
                                        if (it.infoType == "02") {
                                            recommendData.add(it)
                                        }
                                    }
                                    findViewById<SmartRefreshLayout>(R.id.refresh_article).finishLoadMore()
                                    findViewById<EmptyLayout>(R.id.emptyLayout_article).showContent()
                                    data.addAll(t.data)
                                    adapter.setList(data)
                                }
                            }
                        } else {
                            // A non-success code shows the error view even when earlier pages are
                            // on screen.
                            findViewById<SmartRefreshLayout>(R.id.refresh_article).finishLoadMore()
                            findViewById<EmptyLayout>(R.id.emptyLayout_article).showError()
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Takes back the increment made by onLoadMore, so the next load-more asks
                        // for the same page again; after a refresh pageIndex is 0 and stays there.
                        if (pageIndex > 0) {
                            pageIndex--
                        }
                        findViewById<SmartRefreshLayout>(R.id.refresh_article).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.refresh_article).finishLoadMore()

                        // As with no network, a list already on screen is kept and only a toast
                        // reports the failure.
                        if (data.isEmpty()) {
                            findViewById<EmptyLayout>(R.id.emptyLayout_article).showError()
                        } else {
                            ToastUtil.showToast(R.string.post_error)
                        }
                    }

                    override fun onComplete() {

                    }
                }
        )
    }

    /**
     * The parameter named data hides the field, so this.data is needed to reach the list rows.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                1 -> {
                    // Codes 1, 3, 4 and any other code all copy only favoriteStatus from the
                    // returned "data" extra into the row at listPosition, and none of them
                    // notifies the adapter.
                    this.data[listPosition].favoriteStatus = (data!!.getSerializableExtra("data") as MusicMaterial).favoriteStatus
                }
                2 -> {
                    // The music screen's cached list may hold several rows, so each cached item is
                    // matched to a row by infoID.
                    val bean = aCache.getAsObject("music_list") as MusicAcacheBean
                    for (cached in bean.list) {
                        val iterator = this.data.iterator()
                        for (row in iterator.withIndex()) {
                            if (row.value.infoID == cached.infoID) {
                                // Only the first row with that infoID is updated and redrawn; the
                                // break stops the scan there.
                                this.data[row.index].favoriteStatus = cached.favoriteStatus
                                adapter.notifyItemChanged(row.index)
                                break
                            }
                        }
                    }
                }

                3, 4 -> {
                    this.data[listPosition].favoriteStatus = (data!!.getSerializableExtra("data") as MusicMaterial).favoriteStatus
                }

                else -> {
                    this.data[listPosition].favoriteStatus = (data!!.getSerializableExtra("data") as MusicMaterial).favoriteStatus
                }
            }
        }
    }

    companion object {
        /**
         * The only way shown to put the "title" extra in the Intent, which getTitle needs.
         */
        fun actionStart(context: Context, title: String) {
            val intent = Intent(context, BaseListActivity::class.java)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }

        fun getTitle(intent: Intent): String {
            // The !! throws when the Intent has no "title" extra, for example when the screen is
            // started without actionStart.
            return intent.getStringExtra("title")!!
        }
    }
}
