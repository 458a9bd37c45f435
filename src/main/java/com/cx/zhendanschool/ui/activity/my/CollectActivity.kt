/*
 * Shows the signed-in user's favorited items as a paged list with pull-to-refresh and load-more,
 * and opens each item in a screen chosen by its type code. loadData fetches the page for pageIndex
 * using the stored UserID. It appends every row to data, which backs the adapter, and also copies
 * the music rows ("02") into recommendData. Refresh resets pageIndex to 0, load-more raises it,
 * and failed loads step it back. Tapping a music row writes recommendData and the tapped index to
 * the ACache, and onActivityResult later drops rows whose favoriteStatus comes back as "0".
 */
package com.cx.zhendanschool.ui.activity.my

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
import com.cx.zhendanschool.api.bean.home.MusicAcacheBean
import com.cx.zhendanschool.api.bean.home.MusicMaterial
import com.cx.zhendanschool.api.bean.my.PostMyFavoriteForSelfResponse
import com.cx.zhendanschool.api.manager.MyManager
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.ui.activity.itemtype.EnlargePictureActivity
import com.cx.zhendanschool.ui.activity.itemtype.PDFActivity
import com.cx.zhendanschool.ui.activity.itemtype.VideoPlayActivity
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
import com.cx.zhendanschool.widget.EmptyLayout
import com.cx.zhendanschool.widget.ReminderDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.tbruyelle.rxpermissions3.RxPermissions

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.observers.DisposableObserver

class CollectActivity : BaseActivity() {

    /**
     * Rows in display order; the adapter is built on this list, and the click and result handlers
     * index it by adapter position.
     */
    var data: MutableList<MusicMaterial> = mutableListOf()
    private lateinit var adapter: CommonAdapter<MusicMaterial>
    /**
     * Only the infoType "02" rows from every loaded page, in load order; the music screen receives
     * this list, not data.
     */
    private var recommendData: MutableList<MusicMaterial> = mutableListOf()
    /**
     * Position of the row tapped last; the non-music branches of onActivityResult remove
     * data[listPosition].
     */
    var listPosition: Int = 0
    /**
     * Zero-based page number sent to postMyFavorite.
     */
    private var pageIndex = 0
    lateinit var rxPermissions: RxPermissions
    lateinit var downloadDialog: ReminderDialog
    /**
     * Pairs three section labels with their codes.
     */
    private var mapID: Map<String, String> = mapOf(
        "心理讲座" to "KDZX0007",
        "心理课件" to "KDZX0008",
        "通知公告" to "KDZX0010"
    )
    /**
     * Hands BaseActivity the status_bar container from this layout.
     */
    override fun getStatusBar(): LinearLayout {
        return findViewById(R.id.status_bar)
    }

    /**
     * initView and initAdapter must run before setListener, because setListener registers a click
     * listener on the adapter.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        initAdapter()
        setListener()
        loadData()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (FastDoubleClickUtil.isFastDoubleClick()) {
                    return
                }
                finish()
            }
        })

        findViewById<TextView>(R.id.tv_title).setText("我的收藏")

        // Created once here; the "04" branch uses it to request storage permission on each tap.
        rxPermissions = RxPermissions(this)

        // Built once with an empty title and two bottom buttons; the "04" branch sets a new
        // message and listener on every tap.
        downloadDialog = ReminderDialog.Builder()
            .title("")
            .bottomNum(2)
            .build(this)
    }

    private fun initAdapter() {
        // Each row shows the cover through Glide, plus the title, the hit count and the creation
        // date.
        adapter = object : CommonAdapter<MusicMaterial>(R.layout.activity_article_item, data){
            override fun mConvert(helper: BaseViewHolder, item: MusicMaterial, position: Int) {
                var iv_cover = helper.getView<ImageView>(R.id.iv_cover)
                GlideUtils.normal(this@CollectActivity,item.infoCover,iv_cover)
                helper.setText(R.id.tv_title,item.infoTitle)
                // The hit count gets a suffix; for example, hitsCount "12" is shown as "12人看过".
                helper.setText(R.id.tv_reading,item.hitsCount +"人看过")
                helper.setText(R.id.tv_date,item.createdDate)
            }
        }
        findViewById<RecyclerView>(R.id.rv_collect).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rv_collect).setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.rv_collect).setAdapter(adapter)
    }

    private fun setListener() {
        // A tap that FastDoubleClickUtil reports as a fast repeat is ignored; otherwise the screen
        // closes.
        findViewById<ImageView>(R.id.iv_left).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (FastDoubleClickUtil.isFastDoubleClick()) {
                    return
                }
                finish()
            }
        })
        // Shown until the first loadData outcome replaces it with content, empty or error.
        findViewById<EmptyLayout>(R.id.emptyLayout_collect).showLoading()
        findViewById<SmartRefreshLayout>(R.id.refresh_collect).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Paging starts again from page 0. Both lists are cleared when page 0 answers, so the
                // reload does not append after stale rows and a failed one keeps the rows shown.
                pageIndex = 0
                loadData()
            }
        })
        findViewById<SmartRefreshLayout>(R.id.refresh_collect).setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The page number goes up before the request. onError, or being offline, takes it
                // back down so a retry asks for the same page.
                pageIndex++
                loadData()
            }
        })
        // Retry reloads the current pageIndex without changing it.
        findViewById<EmptyLayout>(R.id.emptyLayout_collect).setOnRetryClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                loadData()
            }
        })
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Saved before dispatch so onActivityResult knows which row a returned result
                // refers to.
                listPosition = position
                var item = adapter.getItem(position) as MusicMaterial
                // infoType picks the viewer: "01" picture, "02" music, "03" video, "04" PDF, and
                // "0001" or any other code a web page.
                when (item.infoType) {
                    "01" -> {
                        // Uses a shared-element transition from the row's siv view, named
                        // "enlarge", and passes infoOrigin.
                        EnlargePictureActivity.actionStart(
                            this@CollectActivity,
                            ActivityOptions.makeSceneTransitionAnimation(
                                this@CollectActivity,
                                adapter.getViewByPosition(
                                    position,
                                    R.id.siv
                                ) as ImageView,
                                "enlarge"
                            )
                                .toBundle(),
                            item.infoOrigin
                        )
                    }
                    "02" -> {
                        LogUtil.d(
                            "Data: " + data[position].infoTitle
                                    + "   recommendData.indexOf(data[position]) " + recommendData.indexOf(
                                data[position]
                            )
                        )
                        for (e in recommendData) {
                            LogUtil.d("recommendData " + e.infoTitle)

                        }
                        // cached for 30 days
                        getACache().put(
                            "music_target_position",
                            recommendData.indexOf(data[position]).toString(), 2592000
                        )
                        // The stored target is the tapped item's index in recommendData, not in
                        // data. For example, if data is [article, song A, song B] and song B at
                        // position 2 is tapped, the stored index is 1.
                        getACache().put(
                            "music_list",
                            MusicAcacheBean(recommendData),
                            2592000
                        )
                        // The result comes back to onActivityResult, whose requestCode 2 branch
                        // reads music_list from the cache again.
                        MusicDetailActivity.actionStartForResult(this@CollectActivity, null)
                    }
                    "03" -> {
                        // The item is passed in, and a returned "data" extra is handled by the
                        // non-music branches of onActivityResult.
                        VideoPlayActivity.actionStartForResult(this@CollectActivity, null, item)
                    }
                    "04" -> {

                        // PDFs live under the external storage root; a file that exists opens
                        // directly, and one that does not asks first whether to download it.
                        rxPermissions
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(object : Consumer<Boolean> {
                                override fun accept(granted: Boolean) {
                                    if (granted) {
                                        val filePath =
                                            Environment.getExternalStorageDirectory().absolutePath
                                        // For example, infoTitle "Guide" gives <storage
                                        // root>/口袋咨询/Guide.pdf.
                                        var path =
                                            filePath + "/口袋咨询/" + item.infoTitle + ".pdf"
                                        LogUtil.d("path: " + path)
                                        if (!FileUtil.fileIsExists(path)) {
                                            downloadDialog.setReminder("下载" + item.infoTitle + "?")
                                            downloadDialog.show()
                                            // Replaced on every tap, so the right button downloads
                                            // the item tapped last.
                                            downloadDialog.setOnReminderClickListener(object :
                                                ReminderDialog.OnReminderClickListener {
                                                override fun onCenterClick() {
                                                }

                                                override fun onLeftClick() {
                                                    downloadDialog.dismiss()
                                                }

                                                // Right confirms: the dialog closes and
                                                // DownLoadUtils.download receives the item. Left
                                                // only closes the dialog.
                                                override fun onRightClick() {
                                                    downloadDialog.dismiss()
                                                    DownLoadUtils.download(this@CollectActivity, item)
                                                }
                                            })
                                        } else PDFActivity.actionStart(
                                            this@CollectActivity,
                                            item
                                        )
                                    } else {
                                        // On denial, nothing is opened or downloaded.
                                        ToastUtil.showToast("没有权限无法查看哦")
                                    }
                                }
                            })
                    }
                    "0001" -> {
                        // Same handling as the default branch below.
                        WebDetailActivity.actionStart(this@CollectActivity, item)
                    }
                    else -> {
                        //默认为常规文章
                        WebDetailActivity.actionStart(this@CollectActivity, item)
                    }
                }
            }
        })
    }

    /**
     * Requests one page for pageIndex, then updates the lists, the empty view and the refresh
     * layout depending on the outcome.
     */
    private fun loadData() {
        // When offline with nothing loaded, the empty view is shown. When rows are already shown,
        // they stay and only a toast appears. A refresh or load-more ends either way.
        if (!NetUtil.isNetworkConnected(this)) {
            if (pageIndex > 0) pageIndex -= 1
            findViewById<SmartRefreshLayout>(R.id.refresh_collect).finishRefresh()
            // Passing false marks the load-more as failed, so the footer can be pulled again.
            findViewById<SmartRefreshLayout>(R.id.refresh_collect).finishLoadMore(false)
            if (data.isEmpty()) {
                findViewById<EmptyLayout>(R.id.emptyLayout_collect).showEmpty()
            } else {
                ToastUtil.showToast(getString(R.string.no_net_str))
            }
            return
        }
        // "-2" is sent when no UserID is stored.
        MyManager.getInstance().postMyFavorite(
            pageIndex,
            SPUtil.getSharedValue(
                "UserID",
                "-2"
            ),
            object : DisposableObserver<PostMyFavoriteForSelfResponse>() {
                override fun onNext(t: PostMyFavoriteForSelfResponse) {
                    // Runs first for every response, so a refresh ends whether the code is a
                    // success or not.
                    findViewById<SmartRefreshLayout>(R.id.refresh_collect).finishRefresh()
                    if (t.Code == Constants.CODE_SUCCESS) {
                        if (pageIndex == 0) {
                            recommendData.clear()
                            data.clear()
                            adapter.notifyDataSetChanged()
                        }
                        // An empty first page shows the empty view. An empty later page keeps the
                        // rows and stops any further load-more.
                        if (t.data.isEmpty()) { //第一次加载就没有数据
                            if (pageIndex == 0) {
                                findViewById<EmptyLayout>(R.id.emptyLayout_collect).showEmpty()
                            } else {
                                findViewById<EmptyLayout>(R.id.emptyLayout_collect).showContent()
                                findViewById<SmartRefreshLayout>(R.id.refresh_collect).finishLoadMoreWithNoMoreData()
                            }
                        } else {
                            findViewById<EmptyLayout>(R.id.emptyLayout_collect).showContent()
                            findViewById<SmartRefreshLayout>(R.id.refresh_collect).finishLoadMore()
                            // Only music rows are copied here, while data receives every row; a
                            // page typed [01, 02, 03, 02] adds 2 rows here and 4 to data.
                            for(item in t.data){
                                if (item.infoType == "02") {
                                    recommendData.add(item)
                                }
                            }
                            findViewById<EmptyLayout>(R.id.emptyLayout_collect).showContent()
                            data.addAll(t.data)
                            // Pushes the grown list to the adapter so the new rows are drawn.
                            adapter.setList(data)
                        }
                    } else {
                        // A non-success code rolls back like onError, but shows no toast;
                        // finishRefresh has already run above.
                        if (pageIndex > 0) pageIndex -= 1
                        findViewById<SmartRefreshLayout>(R.id.refresh_collect).finishLoadMore(false)
                        if (data.isEmpty()) findViewById<EmptyLayout>(R.id.emptyLayout_collect).showError()
                    }
                }

                override fun onError(e: Throwable) {
                    // Page 0 is never taken below zero. A failed first load keeps asking for page
                    // 0. Rows already shown stay; the error view shows only when there are none.
                    if (pageIndex > 0) pageIndex -= 1
                    findViewById<SmartRefreshLayout>(R.id.refresh_collect).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refresh_collect).finishLoadMore(false)
                    if (data.isEmpty()) findViewById<EmptyLayout>(R.id.emptyLayout_collect).showError()
                    // Unlike the offline path, this toast also appears when rows are already
                    // shown.
                    ToastUtil.showToast(R.string.post_error)
                }

                // No work here; every UI update happens in onNext or onError.
                override fun onComplete() {
                }
            })
    }

    /**
     * Results other than RESULT_OK are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        LogUtil.d("收藏返回是否执行 " + requestCode)
        if (resultCode == RESULT_OK) {
            if (requestCode == 2 ) {
                // Walks the cached music list that was saved on tap and read back here. Each
                // cached item is matched to a row in data by infoID; if it is now unfavorited
                // ("0"), it is removed from both lists. The loop breaks after the first match, so
                // each cached item removes at most one row, and the cached size is never used
                // after a removal. For example, cached [A status "0", B status "1"] with data [X,
                // A, B] leaves [X, B].
                var aCacheBean = getACache().getAsObject("music_list") as MusicAcacheBean
                for (item: MusicMaterial in aCacheBean.list) {
                    var i = 0;
                    var size = data.size
                    while (i < size) {
                        if (data[i].infoID == item.infoID) {
                            //取消收藏了
                            if (item.favoriteStatus == "0") {
                                recommendData.remove(item)
                                data.remove(data[i])
                                adapter.setList(data)
                            }
                            break
                        }
                        i++
                    }
                }
            } else if (requestCode == 3 || requestCode == 4){
                // Requires a result intent that carries a MusicMaterial under "data"; the !!
                // throws when the intent is null.
                var item =  intent!!.getSerializableExtra("data") as MusicMaterial
                if (item.favoriteStatus == "0") {
                    adapter.remove(data[listPosition])
                }
            } else {
                // Handled the same way as requestCodes 3 and 4: the row at listPosition goes when
                // the returned item is unfavorited.
                var item = intent!!.getSerializableExtra("data") as MusicMaterial
                if (item.favoriteStatus == "0") {
                    adapter.remove(data[listPosition])
                }
            }
        }
    }

    /**
     * Layout that BaseActivity inflates for this screen.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_collect
    }

    companion object {
        /**
         * Starts the screen with no extras; the list always comes from loadData.
         */
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, CollectActivity::class.java))
        }
    }
}
