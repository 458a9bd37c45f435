/*
 * Shows a paged list of materials for one item ID, fetched from the home API, and opens each
 * tapped row in a viewer chosen by its infoType. afterCreate sets up the permission helper and
 * download dialog, then the adapter bound to data, then the listeners, and finally loads page 0
 * behind a loading view. pageIndex is shared by the listeners and loadData: the listeners move it,
 * loadData sends it, and the offline and error paths step it back. recommendData keeps only the
 * audio rows and is cached before the audio screen opens. onActivityResult copies favorite states
 * back into data.
 */
package com.cx.zhendanschool.ui.fragment.home

import android.Manifest
import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cx.zhendanschool.R
import com.cx.zhendanschool.adapter.CommonAdapter
import com.cx.zhendanschool.api.bean.home.ItemInfoDetailBean
import com.cx.zhendanschool.api.bean.home.MusicAcacheBean
import com.cx.zhendanschool.api.bean.home.MusicMaterial
import com.cx.zhendanschool.api.manager.HomeApiManager
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.base.BaseFragment
import com.cx.zhendanschool.ui.activity.itemtype.EnlargePictureActivity
import com.cx.zhendanschool.ui.activity.itemtype.PDFActivity
import com.cx.zhendanschool.ui.activity.itemtype.VideoPlayActivity
import com.cx.zhendanschool.ui.activity.itemtype.WebDetailActivity
import com.cx.zhendanschool.ui.activity.itemtype.music.MusicDetailActivity
import com.cx.zhendanschool.utils.Constants
import com.cx.zhendanschool.utils.DownLoadUtils
import com.cx.zhendanschool.utils.GlideUtils
import com.cx.zhendanschool.utils.LogUtil
import com.cx.zhendanschool.utils.NetUtil
import com.cx.zhendanschool.utils.SPUtil
import com.cx.zhendanschool.utils.ToastUtil
import com.cx.zhendanschool.utils.file.FileUtil
import com.cx.zhendanschool.widget.ReminderDialog
import com.tbruyelle.rxpermissions3.RxPermissions

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.observers.DisposableObserver

import kotlinx.android.synthetic.main.activity_article.*

/**
 * 封装所有tab的
 */
class BaseTabFragment : BaseFragment() {


    // The one list the adapter shows: each page is appended to this same instance, and page 0
    // clears it first.
    private var data = mutableListOf<MusicMaterial>()
    // Only the infoType "02" rows of the loaded pages, in load order, so an item's index here is
    // the position cached for the audio screen.
    var recommendData = mutableListOf<MusicMaterial>()
    private lateinit var adapter: CommonAdapter<MusicMaterial>
    // Zero-based page number sent with each request.
    private var pageIndex : Int = 0
    // Index of the last tapped row, which onActivityResult writes into for every request code
    // except 2.
    var listPosition = 0
    lateinit var  rxPermissions: RxPermissions
    lateinit var downloadDialog : ReminderDialog
    companion object {
        /**
         * Stores the item ID under "ItemID", which loadData reads back from arguments for every
         * request.
         */
        fun newInstance(itemID: String): BaseTabFragment {
            val article = BaseTabFragment()
            val args = Bundle()
            args.putString("ItemID", itemID)
            article.arguments = args
            return article
        }
    }


    override fun getLayoutId() = R.layout.activity_article


    // initAdapter must run before setListener, because setListener uses the lateinit adapter,
    // which throws until it is assigned.
    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        initAdapter()
        setListener()
        loadData(true)
    }


    private fun initView() {
        rxPermissions = RxPermissions(this)
        // Built once and reused for every PDF tap; each tap sets a new click listener, so the
        // right button always downloads the latest tapped item.
        downloadDialog = ReminderDialog.Builder()
            .title("下载文件?")
            .isFirstEmpty2(false)
            .reminder("")
            .bottomNum(2)
            .build(requireContext())
    }
    
    private fun initAdapter() {
        adapter = object : CommonAdapter<MusicMaterial>(R.layout.activity_article_item, data) {

            // The parameter data hides the field of the same name, so here it is the row's own
            // item. A hitsCount of 12 shows as "12人阅读".
            override fun mConvert(holder: BaseViewHolder, data: MusicMaterial, position: Int) {
                holder.apply {
                    GlideUtils.normal(requireContext(), data.infoCover,getView(R.id.iv_cover))
                    setText(R.id.tv_title, data.infoTitle)
                    setText(R.id.tv_reading, "${data.hitsCount}人阅读")
                    setText(R.id.tv_date, data.createdDate)
                }
            }
        }
        rv_article.setHasFixedSize(true)
        rv_article.layoutManager = LinearLayoutManager(requireContext())
        rv_article.adapter = adapter
    }

    
    private fun setListener() {
        refresh_article.setOnRefreshListener {
            // Page 0 again; its answer replaces both lists, so a failed refresh keeps the rows.
            pageIndex = 0
            loadData(false)
        }

        // The page number goes up before the request, and the offline or failure path sets it back
        // if the page does not arrive.
        refresh_article.setOnLoadMoreListener {
            pageIndex++
            loadData(false)
        }

        // The lambda's adapter parameter hides the field; the row is read through it.
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as MusicMaterial
            // Recorded before any screen opens, so the result handler can find this row.
            listPosition = position
            when (item.infoType) {
                //图片
                "01" ->{
                    // The row view with id siv is the shared element, under the name "enlarge",
                    // and infoOrigin is what gets enlarged.
                    EnlargePictureActivity.actionStart(requireContext(), ActivityOptions.makeSceneTransitionAnimation(requireActivity(),adapter.getViewByPosition(position, R.id.siv) as ImageView,"enlarge").toBundle(),item.infoOrigin)
                }
                //音频
                "02" -> {
                    // The cache entries last 3600 * 24 * 30 = 2,592,000 seconds, which is 30 days.
                    // The position saved is the item's index in the cached audio list.
                    getACache().put("music_target_position",recommendData.indexOf(item).toString(),3600 * 24 * 30)
                    getACache().put("music_list",MusicAcacheBean(recommendData),3600 * 24 * 30)
                    MusicDetailActivity.actionStartForResult(requireActivity(),this@BaseTabFragment)
                }
                //视频
                "03" -> {
                    VideoPlayActivity.actionStartForResult(requireActivity(),this@BaseTabFragment,item)

                }
                //pdf
                "04" ->{
                    // A denied permission does nothing. When it is granted, the PDF path is built
                    // from infoTitle under a fixed folder on external storage. An existing file
                    // opens at once; otherwise the user is asked whether to download it.
                    rxPermissions
						.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
						.subscribe(
							object : Consumer<Boolean?> {
								override fun accept(granted: Boolean?) {
									// The result is force-unwrapped, so only a true answer goes
									// on.
									if (granted!!) {
										val path = Environment.getExternalStorageDirectory().absolutePath + "/口袋咨询/" + item.infoTitle + ".pdf"
										LogUtil.d("path: $path")
										if (FileUtil.fileIsExists(path)){
											PDFActivity.actionStart(this@BaseTabFragment,item)
										} else {
											downloadDialog.show()
											downloadDialog.setOnReminderClickListener(object: ReminderDialog.OnReminderClickListener{
												override fun onLeftClick() {
													downloadDialog.dismiss()
												}

												override fun onCenterClick() {

												}

												// The right button confirms: the dialog closes and
												// the download starts for this item.
												override fun onRightClick() {
													downloadDialog.dismiss()
													DownLoadUtils.download(requireContext(),item)
												}

											})
										}
									}
								}
							}
						)
                    


                }
                // H5
                "0001" -> {
                    WebDetailActivity.actionStart(this@BaseTabFragment,item)
                }
                else -> {
                    // Any type not listed, like the H5 type "0001", opens the web detail screen.
                    WebDetailActivity.actionStart(this@BaseTabFragment,item)
                }
            }
        }
    }

    /** 获取首页文章列表数据 */
    private fun loadData(first : Boolean) {
        // Only the first load, from afterCreate, shows the full-screen loading view; refresh and
        // load-more use the layout's own indicators.
        if (first) {
            emptyLayout_article.showLoading()
        }
    
        // With no network, no request is sent. The empty view appears only when nothing has loaded
        // yet. Otherwise a toast keeps the current rows visible. Either way the indicators stop and
        // a load-more's page is taken back, so the next one asks for it again.
        if (!NetUtil.isNetworkConnected(requireContext())) {
            if (data.isEmpty()) {
                emptyLayout_article.showEmpty()
            } else {
                ToastUtil.showToast(getString(R.string.no_net_str))
            }
            if (pageIndex > 0) {
                pageIndex--
            }
            refresh_article.finishRefresh()
            refresh_article.finishLoadMore()
            return
        }
        // UserID falls back to "-2" when it is not stored. Kept in disposables, so an answer that
        // comes after the page is destroyed is dropped.
        disposables.add(HomeApiManager.getInstance().postMaterial(SPUtil.getSharedValue("UserID","-2"), arguments?.getString("ItemID").toString() ,pageIndex,object : DisposableObserver<ItemInfoDetailBean>() {
            // The refresh indicator stops on any answer, success code or not.
            override fun onNext(t: ItemInfoDetailBean) {
                refresh_article.finishRefresh()
                if (t.Code == Constants.CODE_SUCCESS) {
                    // On page 0 an empty answer means nothing exists for this item. On a later
                    // page it means the end of the list, so the footer shows no more data.
                    if (t.data.isEmpty() && pageIndex == 0) {
                        emptyLayout_article.showEmpty()
                    }else if (t.data.isEmpty()) {
                        refresh_article.finishLoadMoreWithNoMoreData()
                    } else {
                        // Page 0 clears both lists, so a refresh replaces the rows instead of
                        // duplicating them.
                        if (pageIndex == 0) {
                            data.clear()
                            recommendData.clear()
                        }
                        t.data.forEach {
                            // For a page typed 01, 02, 02, two rows go into recommendData and all
                            // three go into data.
                            if (it.infoType == "02") {
                                recommendData.add(it)
                            }
				        }
                        refresh_article.finishLoadMore()
                        emptyLayout_article.showContent()
                        // Each page is appended to the same list (page 0 starts it again), which is
                        // then passed back to the adapter.
                        data.addAll(t.data)
                        adapter.setList(data)
                    }
                } else {
                    // A non-success code shows the error view even if rows were already loaded.
                    refresh_article.finishLoadMore()
                    emptyLayout_article.showError()
                }
            }

            override fun onError(e: Throwable) {
                // As offline: the indicators stop, a load-more's page is taken back, and the error
                // view appears only when no rows are shown.
                if (pageIndex > 0) {
                    pageIndex--
                }
                refresh_article.finishRefresh()
                refresh_article.finishLoadMore()
                if (data.isEmpty()) {
                    emptyLayout_article.showError()
                }
                ToastUtil.showToast(R.string.post_error)
            }

            override fun onComplete() {
            }
        }))
    }

    // Only RESULT_OK answers are handled; any other result leaves the rows as they were.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // 音频详情返回：按缓存的列表同步收藏状态
            if (requestCode == 2) {
                // The cached audio list is read back and matched to the rows by infoID. Each
                // cached entry updates the first matching row and redraws just that row.
                val caches = BaseActivity.getACache().getAsObject("music_list") as MusicAcacheBean
                caches.list.forEach {
                    // Linear search per cached entry, so the cost is rows times cached entries.
                    for (i in 0 until this.data.size){
                        if (this.data[i].infoID == it.infoID) {
                            this.data[i].favoriteStatus = it.favoriteStatus
                            adapter.notifyItemChanged(i)
                            break
                        }
					}
                }
            } else if (requestCode == 3) {
                // Request code 3 and any other code take the returned MusicMaterial from the
                // "data" extra and copy its favoriteStatus into the tapped row.
                val item = this.data[listPosition]
                val datas = data!!.getSerializableExtra("data") as MusicMaterial
                item.favoriteStatus = datas.favoriteStatus
            } else {
                val item = this.data[listPosition]
                val datas = data!!.getSerializableExtra("data") as MusicMaterial
                item.favoriteStatus = datas.favoriteStatus
            }
        }
    }


}
