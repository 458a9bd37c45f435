/*
 * Shows a paged list of films from postMaterial under category code "KDZX0005", using pageIndex as
 * the page. Pull-to-refresh resets to page 0 and replaces the list, while load more asks for the
 * next page and appends it. A failed or offline load more takes its page back. Tapping an item
 * records its position in listPosition and opens VideoPlayActivity. When that screen returns OK,
 * onActivityResult copies the returned favoriteStatus into the same item, so pageIndex, data and
 * listPosition are shared by the listeners, the observer and the result handler.
 */
package com.cx.zhendanschool.ui.activity.itemtype

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cx.zhendanschool.R
import com.cx.zhendanschool.adapter.CommonAdapter
import com.cx.zhendanschool.api.bean.home.ItemInfoDetailBean
import com.cx.zhendanschool.api.bean.home.MusicMaterial
import com.cx.zhendanschool.api.manager.HomeApiManager
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.utils.FastDoubleClickUtil
import com.cx.zhendanschool.utils.GlideUtils
import com.cx.zhendanschool.utils.LogUtil
import com.cx.zhendanschool.utils.NetUtil
import com.cx.zhendanschool.utils.SPUtil
import com.cx.zhendanschool.utils.ToastUtil
import com.cx.zhendanschool.widget.EmptyLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import io.reactivex.rxjava3.observers.DisposableObserver

class MovieActivity : BaseActivity() {
    /**
     * This is the zero-based page sent to postMaterial. Refresh sets it to 0 and load more adds 1
     * before the request is made.
     */
    private var pageIndex = 0
    /**
     * This list is replaced by the response list whenever page 0 loads, and onActivityResult
     * indexes into it with listPosition.
     */
    private var data = mutableListOf<MusicMaterial>()
    private lateinit var adapter: CommonAdapter<MusicMaterial>
    /**
     * Holds the position of the last tapped item, so the result handler knows which entry to
     * update.
     */
    private var listPosition = 0

    companion object {
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, MovieActivity::class.java))
        }
    }

    override fun getLayoutId() = R.layout.fragment_video

    override fun getStatusBar(): LinearLayout = findViewById(R.id.status_bar)

    /**
     * initAdapter must run before loadData and setListener, because both touch the lateinit
     * adapter.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        initAdapter()
        loadData(true)
        setListener()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            if (FastDoubleClickUtil.isFastDoubleClick()) return@setOnClickListener
            finish()
        }
        findViewById<TextView>(R.id.tv_title).text = "心理电影"
    }

    private fun initAdapter() {
        adapter = object : CommonAdapter<MusicMaterial>(R.layout.video_item, data) {
            // Binds the cover image, the play icon and the title for each row.
            override fun mConvert(holder: BaseViewHolder, data: MusicMaterial, position: Int) {
                GlideUtils.normal(
                    this@MovieActivity,
                    data.infoCover,
                    holder.getView(R.id.jz_video)
                )
                GlideUtils.normal(
                    this@MovieActivity,
                    R.mipmap.icon_video_paly,
                    holder.getView(R.id.iv_paly)
                )

                holder.setText(R.id.tv_video_title, data.infoTitle)
            }
        }
        adapter.addChildClickViewIds(R.id.jz_video)
        findViewById<RecyclerView>(R.id.rv_video).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rv_video).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_video).adapter = adapter
    }

    private fun setListener() {
        // Stores the tapped position before launching, because onActivityResult reads it when the
        // player returns.
        adapter.setOnItemClickListener { adapter, _, position ->
            val data = adapter.getItem(position) as MusicMaterial
            listPosition = position
            VideoPlayActivity.actionStartForResult(this, null, data)
        }

        findViewById<SmartRefreshLayout>(R.id.refresh_video).setOnRefreshListener {
            //正常的加载数据
            pageIndex = 0
            loadData(false)
        }
        findViewById<SmartRefreshLayout>(R.id.refresh_video).setOnLoadMoreListener {
            //加载更多数据
            pageIndex += 1
            loadData(false)
        }
        // Retry reuses the current pageIndex, so it repeats whichever page was last requested.
        findViewById<EmptyLayout>(R.id.emptyLayout_video).setOnRetryClickListener {
            loadData(false)
        }
    }

    private fun loadData(isFirst: Boolean) {
        // Only the first load switches to the loading view; refresh, load more and retry keep the
        // current view.
        if (isFirst) findViewById<EmptyLayout>(R.id.emptyLayout_video).showLoading()
        if (NetUtil.isNetworkConnected(this)) {
            HomeApiManager.getInstance().postMaterial(
                SPUtil.getSharedValue("UserID", "-2"),
                "KDZX0005", //电影
                pageIndex,
                object : DisposableObserver<ItemInfoDetailBean>() {
                    override fun onNext(t: ItemInfoDetailBean) {
                        findViewById<EmptyLayout>(R.id.emptyLayout_video).showContent()
                        // Only an empty first page shows the empty view. An empty later page falls
                        // through and appends nothing.
                        if (t.data.isEmpty() && pageIndex == 0) {
                            findViewById<EmptyLayout>(R.id.emptyLayout_video).showEmpty()
                            return
                        }
                        val list = t.data
                        // Page 0 replaces the whole list rather than appending to it.
                        if (pageIndex == 0) {
                            findViewById<SmartRefreshLayout>(R.id.refresh_video).finishRefresh(true)
                            data.clear()
                            data = list
                            adapter.setNewInstance(data)
                            // Load more is turned on only when the first page is full, for example
                            // 10 items enables it and 7 disables it. Later pages do not change
                            // this setting.
                            findViewById<SmartRefreshLayout>(R.id.refresh_video).setEnableLoadMore(
                                list.size == 10
                            )
                        } else {
                            adapter.addData(list)
                            findViewById<SmartRefreshLayout>(R.id.refresh_video).finishLoadMore()
                        }

                    }

                    override fun onError(e: Throwable?) {
                        // The page is taken back on failure. For example, a failed request for
                        // page 2 returns pageIndex to 1, so the next load more asks for page 2
                        // again.
                        if (pageIndex > 0) pageIndex -= 1
                        // Both spinners stop; with nothing loaded the error view replaces the
                        // loading view, otherwise the list stays.
                        findViewById<SmartRefreshLayout>(R.id.refresh_video).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.refresh_video).finishLoadMore()
                        if (data.isEmpty()) findViewById<EmptyLayout>(R.id.emptyLayout_video).showError()
                        ToastUtil.showToast(R.string.post_error)
                    }

                    override fun onComplete() {}
                }
            )
        } else {
            // Offline with nothing loaded shows the network error view; otherwise the list stays,
            // the refresh and load more spinners stop, a load more's page is taken back and a
            // toast is shown.
            if (data.isEmpty()) findViewById<EmptyLayout>(R.id.emptyLayout_video).showNetError()
            else {
                // This is the same rollback as in onError, so a load more attempted offline does
                // not skip a page.
                if (pageIndex > 0) pageIndex -= 1
                findViewById<SmartRefreshLayout>(R.id.refresh_video).finishRefresh(true)
                findViewById<SmartRefreshLayout>(R.id.refresh_video).finishLoadMore()
                ToastUtil.showToast("网络不可用")
            }

        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.d("收藏返回是否执行 $requestCode")
        if (resultCode == RESULT_OK && requestCode == 1) {
            // Here this.data is the list property, while the plain data is the result intent
            // parameter. The update goes to the item tapped last, and it needs RESULT_OK, request
            // code 1 and a MusicMaterial in the "data" extra.
            val music = this.data[listPosition]
            val dataBean = data!!.getSerializableExtra("data") as MusicMaterial
            music.favoriteStatus = dataBean.favoriteStatus
        }
    }

}
