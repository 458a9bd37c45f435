/*
 * Shows a paged list of music materials for the MusicItem passed in the launching intent, fetched
 * from HomeApiManager. Pull-to-refresh resets to page 0 and replaces the rows, and load-more asks
 * for the next page and appends. pageIndex and data are shared by every callback, and data is the
 * list the adapter shows. Tapping a row caches the list and the position, then opens
 * MusicDetailActivity. When a result comes back, favorite states are copied from the cache into
 * the matching rows.
 */
package com.cx.zhendanschool.ui.activity.itemtype.music

import android.content.Context
import android.content.Intent
import android.os.Bundle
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
import com.cx.zhendanschool.api.bean.home.MusicItem
import com.cx.zhendanschool.api.bean.home.MusicMaterial
import com.cx.zhendanschool.api.bean.home.MusicMaterialList
import com.cx.zhendanschool.api.manager.HomeApiManager
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.utils.Constants
import com.cx.zhendanschool.utils.FastDoubleClickUtil
import com.cx.zhendanschool.utils.GlideUtils
import com.cx.zhendanschool.utils.LogUtil
import com.cx.zhendanschool.utils.NetUtil
import com.cx.zhendanschool.utils.SPUtil
import com.cx.zhendanschool.utils.ToastUtil
import com.cx.zhendanschool.widget.EmptyLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import io.reactivex.rxjava3.observers.DisposableObserver

class MusicTypeActivity : BaseActivity() {
    private lateinit var adapter: CommonAdapter<MusicMaterial>
    /**
     * Zero-based page number; page 0 replaces the rows, and any higher page appends to them.
     */
    private var pageIndex: Int = 0
    /**
     * The same list is handed to the adapter and to setList, and it is cached whole when a row is
     * tapped.
     */
    private var data: MutableList<MusicMaterial> = ArrayList()

    companion object {
        // The extra key must match the one getItem reads.
        fun actionStart(context: Context, musicItem: MusicItem) {
            val intent = Intent(context, MusicTypeActivity::class.java)
            intent.putExtra("MusicItem", musicItem)
            context.startActivity(intent)
        }

        // The cast needs the extra that actionStart puts; an intent without it makes the cast
        // fail.
        fun getItem(intent: Intent): MusicItem {
            return intent.getSerializableExtra("MusicItem") as MusicItem
        }
    }

    override fun getStatusBar(): LinearLayout {
        return findViewById(R.id.status_bar)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_music_type
    }

    /**
     * The adapter must exist before setListener attaches its item listener, and loadData(true)
     * then swaps the empty view for the loading view.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        initAdapter()
        setListener()
        loadData(true)
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                if (FastDoubleClickUtil.isFastDoubleClick()) {
                    return
                }
                finish()
            }

        })
        findViewById<TextView>(R.id.tv_title).text = getItem(intent).itemName
    }

    private fun initAdapter() {
        adapter = object : CommonAdapter<MusicMaterial>(R.layout.music_recommend_item, data) {
            // The third text is favoriteStatus followed by a fixed suffix.
            override fun mConvert(holder: BaseViewHolder, data: MusicMaterial, position: Int) {
                GlideUtils.normal(this@MusicTypeActivity, data.infoCover, holder.getView(R.id.iv_cover))
                holder.setText(R.id.tv_music_name, data.infoTitle)
                holder.setText(R.id.tv_collection, "${data.favoriteStatus}收藏")
            }
        }
        adapter.addChildClickViewIds(R.id.cl_item_view)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
    }

    private fun setListener() {
        // The empty view shows first; the initial loadData(true) replaces it with the loading
        // view.
        findViewById<EmptyLayout>(R.id.emptyLayout).showEmpty()
        findViewById<EmptyLayout>(R.id.emptyLayout).setOnRetryClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // Retry sends the current pageIndex and shows the loading view again.
                loadData(true)
            }

        })
        findViewById<SmartRefreshLayout>(R.id.srfl).setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Page 0 makes onNext replace the rows; isFresh is false because the refresh
                // header already shows progress.
                pageIndex = 0
                loadData(false)
            }

        })
        findViewById<SmartRefreshLayout>(R.id.srfl).setOnLoadMoreListener(object :OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Incremented before the request, so the request asks for the next page. A request
                // that is not sent or fails takes it back.
                pageIndex++
                loadData(false)
            }

        })
        adapter.setOnItemClickListener(object :OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Cached for 30 days
                aCache.put("music_target_position", "$position", 3600 * 24 * 30)
                // The whole list is cached with the position, and onActivityResult reads this same
                // key back to copy favorite changes.
                aCache.put("music_list", MusicAcacheBean(data), 3600 * 24 * 30)
                MusicDetailActivity.actionStartForResult(this@MusicTypeActivity, null)
            }

        })
    }

    /**
     * isFresh only decides whether the loading view is shown; the page that is requested always
     * comes from pageIndex.
     */
    private fun loadData(isFresh: Boolean) {
        // With no network only a toast is shown and no request is sent, so the indicators stop
        // and a load-more's page is taken back.
        if (!NetUtil.isNetworkConnected(this)) {
            showToast(getString(R.string.no_net_str))
            if (pageIndex > 0) pageIndex--
            findViewById<SmartRefreshLayout>(R.id.srfl).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.srfl).finishLoadMore()
            return
        }
        if (isFresh) {
            findViewById<EmptyLayout>(R.id.emptyLayout).showLoading()
        }
        // The user ID falls back to "-2" when none is stored.
        HomeApiManager.getInstance().postNewMaterial(SPUtil.getSharedValue("UserID", "-2"),
            getItem(intent).itemID,
            pageIndex,
            object : DisposableObserver<MusicMaterialList>() {
                override fun onNext(t: MusicMaterialList) {
                    findViewById<SmartRefreshLayout>(R.id.srfl).finishRefresh()
                    if (t.Code == Constants.CODE_SUCCESS) {
                        // A first page replaces the rows, so a refresh that returns nothing shows
                        // the empty view and leaves the old rows untouched.
                        if (pageIndex == 0) {
                            if (t.data.isNullOrEmpty()) {
                                findViewById<EmptyLayout>(R.id.emptyLayout).showEmpty()
                            } else {
                                findViewById<EmptyLayout>(R.id.emptyLayout).showContent()
                                LogUtil.d("gang: ${t.data.size}")
                                // Cleared before the add, so refreshing does not duplicate rows.
                                data.clear()
                                data.addAll(t.data)
                                adapter.setList(data)
                            }
                        } else {
                            // A later page keeps the content view; an empty result ends load-more
                            // and keeps the rows already shown.
                            findViewById<EmptyLayout>(R.id.emptyLayout).showContent()
                            if (t.data.isNullOrEmpty()) {
                                findViewById<SmartRefreshLayout>(R.id.srfl).finishLoadMoreWithNoMoreData()
                            } else {
                                findViewById<SmartRefreshLayout>(R.id.srfl).finishLoadMore()
                                data.addAll(t.data)
                                adapter.setList(data)
                            }
                        }
                    } else {
                        // A response with a failure code is rolled back the same way as onError,
                        // but no toast is shown.
                        if (pageIndex > 0) pageIndex--
                        findViewById<SmartRefreshLayout>(R.id.srfl).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.srfl).finishLoadMore()
                        if (data.isEmpty()) findViewById<EmptyLayout>(R.id.emptyLayout).showError()
                    }
                }

                override fun onError(e: Throwable?) {
                    // A load-more's page is taken back; the error view shows only when no rows
                    // are loaded, otherwise they stay.
                    if (pageIndex > 0) pageIndex--
                    findViewById<SmartRefreshLayout>(R.id.srfl).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.srfl).finishLoadMore()
                    if (data.isEmpty()) findViewById<EmptyLayout>(R.id.emptyLayout).showError()
                    ToastUtil.showToast(R.string.post_error)
                }

                // Nothing to do here, because onNext and onError already stop the indicators.
                override fun onComplete() {
                }

            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 2 returning RESULT_OK is handled; anything else leaves the rows
        // unchanged.
        if (resultCode == RESULT_OK && requestCode == 2) {
            val acache =
                aCache.getAsObject("music_list") as MusicAcacheBean
            // For each cached material, the first row with the same infoID takes its
            // favoriteStatus and only that row is redrawn. For example, if the cache holds B and
            // data has B at index 4, row 4 updates, and cached IDs missing from data are skipped.
            for (material in acache.list) {
                for (i in 0 until this.data.size) {
                    if (this.data[i].infoID == material.infoID) {
                        this.data[i].favoriteStatus = material.favoriteStatus
                        adapter.notifyItemChanged(i)
                        break
                    }
                }
            }
        }
    }
}
