/*
 * Shows the videos of one item as a paged list with pull-to-refresh, load more and retry, and
 * opens a tapped video in VideoPlayActivity for a result. afterCreate hides the title and status
 * bar, builds the adapter, requests page 0 with the loading view shown, and then wires the
 * listeners. pageIndex and data are shared between the listeners and the request callbacks:
 * refresh resets the page to 0, load more advances it, and a failure steps it back so the same
 * page is requested next time. listPosition records the tapped row so that onActivityResult can
 * copy the returned favorite status into it.
 */
package com.cx.zhendanschool.ui.fragment.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cx.zhendanschool.R
import com.cx.zhendanschool.adapter.CommonAdapter
import com.cx.zhendanschool.api.bean.home.ItemInfoDetailBean
import com.cx.zhendanschool.api.bean.home.MusicMaterial
import com.cx.zhendanschool.api.manager.HomeApiManager
import com.cx.zhendanschool.base.BaseFragment
import com.cx.zhendanschool.ui.activity.itemtype.VideoPlayActivity
import com.cx.zhendanschool.utils.Constants
import com.cx.zhendanschool.utils.GlideUtils
import com.cx.zhendanschool.utils.LogUtil
import com.cx.zhendanschool.utils.NetUtil
import com.cx.zhendanschool.utils.SPUtil
import com.cx.zhendanschool.utils.ToastUtil
import io.reactivex.rxjava3.observers.DisposableObserver
import kotlinx.android.synthetic.main.fragment_video.*

class VideoFragment : BaseFragment() {

    // Built in initAdapter before loadData runs, because the request callbacks write to it.
    private lateinit var adapter: CommonAdapter<MusicMaterial>

    // The zero-based page to request. Page 0 means a full reload that replaces the list, and any
    // higher page is appended.
    private var pageIndex = 0

    private var data: MutableList<MusicMaterial> = ArrayList()

    //记录当前点击的功能项
    private var listPosition: Int = 0

    override fun getLayoutId(): Int = R.layout.fragment_video

    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()

        initAdapter()

        loadData(true)

        setListener()
    }

    private fun initView() {
        title.visibility = View.GONE
        status_bar.visibility = View.GONE
    }

    private fun initAdapter() {
        adapter =
                object : CommonAdapter<MusicMaterial>(R.layout.video_item, data) {
                    override fun mConvert(
                            holder: BaseViewHolder,
                            data: MusicMaterial,
                            position: Int
                    ) {
                        // Each row shows infoCover in the jz_video view, a fixed play icon over
                        // it, and infoTitle.
                        GlideUtils.normal(requireContext(), data.infoCover, holder.getView(R.id.jz_video))
                        GlideUtils.normal(requireContext(), R.mipmap.icon_video_paly, holder.getView(R.id.iv_video_paly))
                        holder.setText(R.id.tv_video_title, data.infoTitle)
                    }
                }

        rv_video.setHasFixedSize(true)
        rv_video.layoutManager = LinearLayoutManager(context)
        rv_video.adapter = adapter

    }

    private fun setListener() {
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as MusicMaterial
            // Stored before the player opens so that the result can be written back to this row.
            listPosition=position
            VideoPlayActivity.actionStartForResult(requireActivity(),this,item)
        }
        // Refresh starts again from page 0, so a successful answer replaces the whole list.
        refresh_video.setOnRefreshListener {
            pageIndex = 0
            loadData(false)
        }

        // If this request fails, onError or the offline branch steps pageIndex back. For example,
        // it goes from 2 to 3 and back to 2, so the next pull requests page 3 again.
        refresh_video.setOnLoadMoreListener {
            pageIndex++
            loadData(false)
        }

        // Retry repeats the request for the current pageIndex without showing the loading view.
        emptyLayout_video.setOnRetryClickListener {
            loadData(false)
        }
    }

    private fun loadData(isFirst: Boolean) {
        if (isFirst) {
            emptyLayout_video.showLoading()
        }
        // Offline with nothing loaded shows the network error page; with rows already shown they
        // stay, the refresh and load-more indicators stop, the page advanced by load more is
        // stepped back as in onError, and a toast is shown.
        if (!NetUtil.isNetworkConnected(context)) {
            if (data.isEmpty()) {
                emptyLayout_video.showNetError()
            } else {
                if (pageIndex > 0) {
                    pageIndex--
                }
                refresh_video.finishRefresh(true)
                refresh_video.finishLoadMore(false)
                ToastUtil.showToast("网络不可用")
            }
        } else {
            // Kept in disposables, so an answer that comes after the page is destroyed is dropped.
            disposables.add(HomeApiManager.getInstance().postMaterial(SPUtil.getSharedValue("UserID", "-2"), arguments?.getString("ItemID")!!, pageIndex,
                    object : DisposableObserver<ItemInfoDetailBean>() {
                        override fun onNext(t: ItemInfoDetailBean) {
                            // Only Code 0 changes the list; any other code is a failed request,
                            // handled as onError handles one.
                            if (t.Code == Constants.CODE_SUCCESS) {
                                emptyLayout_video.showContent()
                                // An empty answer counts as empty only on page 0. An empty later
                                // page falls into the append branch, adds nothing, and just
                                // finishes load more.
                                if (t.data.isEmpty()&&pageIndex==0) {
                                    emptyLayout_video.showEmpty()
                                } else {
                                    if (pageIndex == 0) {
                                        refresh_video.finishRefresh(true)
                                        data.clear()
                                        data=t.data
                                        adapter.setNewInstance(data)
                                        // Load more stays on only when the first page comes back
                                        // full. A page shorter than Constants.PAGE_COUNT_10 means
                                        // there is nothing more to fetch.
                                        refresh_video.setEnableLoadMore(t.data.size == Constants.PAGE_COUNT_10)
                                    } else {
                                        // Later pages are added after the rows already shown.
                                        adapter.addData(t.data)
                                        refresh_video.finishLoadMore()
                                    }
                                }
                            } else {
                                onError(IllegalStateException(t.Message))
                            }
                        }

                        override fun onError(e: Throwable) {
                            // Undoes the step that load more made, never going below 0, so the
                            // next attempt requests the same page.
                            if (pageIndex > 0) {
                                pageIndex--
                            }
                            refresh_video.finishRefresh(false)
                            refresh_video.finishLoadMore(false)
                            // If rows are already shown they stay and a toast reports the failure.
                            // If there are none, the error view replaces the list.
                            if (data.isNotEmpty()) {
                                ToastUtil.showToast(R.string.post_error)
                            } else {
                                emptyLayout_video.showError()
                            }
                            ToastUtil.showToast(R.string.post_error)
                        }

                        override fun onComplete() {
                        }
                    }))
        }
    }

    override fun onPause() {
        super.onPause()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        LogUtil.d("收藏返回是否执行 "+ requestCode)
        // Only an OK result with request code 1 is used. The returned intent carries the updated
        // MusicMaterial under "data", and only its favoriteStatus is copied into the row that was
        // tapped last.
        if (resultCode == Activity.RESULT_OK&&requestCode==1) {
            data[listPosition].favoriteStatus=(intent!!.getSerializableExtra("data")as MusicMaterial).favoriteStatus

        }

    }
    companion object {
        fun newInstance(itemID: String): VideoFragment {
            // Stores the item ID under "ItemID", the key that loadData reads with !!.
            val bundle = Bundle()
            bundle.putString("ItemID", itemID)
            val fragment = VideoFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
