/*
 * Shows video categories as tabs over a view pager. afterCreate wires the back icon and title,
 * requests the category list for a fixed code, and then registers a tab listener. A reply with the
 * success code and at least one entry fills stlTitles and fragments in the same order, one
 * VideoFragment per entry, and binds them to stl_video and vp_video. Any other reply leaves the
 * screen without tabs; a request error shows a toast and writes a log line. The tab listener and
 * onActivityResult add no behavior of their own.
 */
package com.cx.zhendanschool.ui.activity.itemtype

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.cx.zhendanschool.R
import com.cx.zhendanschool.api.bean.home.ItemInfoBean
import com.cx.zhendanschool.api.manager.HomeApiManager
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.ui.fragment.home.VideoFragment
import com.cx.zhendanschool.utils.Constants
import com.cx.zhendanschool.utils.FastDoubleClickUtil
import com.cx.zhendanschool.utils.LogUtil
import com.cx.zhendanschool.utils.SPUtil
import com.cx.zhendanschool.utils.ToastUtil
import com.flyco.tablayout.listener.OnTabSelectListener

import io.reactivex.rxjava3.observers.DisposableObserver

import kotlinx.android.synthetic.main.activity_video.*

class VideoActivity : BaseActivity() {
    companion object {
        fun actionStart(context: Context) {
            val intent = Intent(context, VideoActivity::class.java)
            context.startActivity(intent)
        }
    }

    // Kept in the same order as fragments, so the tab at index i opens fragments[i].
    private var stlTitles: MutableList<String> = ArrayList()
    private var fragments = ArrayList<Fragment>()

    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        setListener()
    }

    override fun getStatusBar(): LinearLayout = findViewById<View>(R.id.status_bar) as LinearLayout

    private fun initView() {
        iv_left.setOnClickListener {
            if (FastDoubleClickUtil.isFastDoubleClick()) return@setOnClickListener
            finish()
        }
        tv_title.text = "心理视频"
    }

    @SuppressLint("CheckResult")
    private fun initData() {
        HomeApiManager.getInstance().postItemInfo("KDZX0006", SPUtil.getSharedValue("UserID", "-2")!!, "0", object : DisposableObserver<ItemInfoBean>() {
            override fun onNext(t: ItemInfoBean) {
                // A reply with any other code is dropped without a message, and no tabs are built.
                if (t.Code == Constants.CODE_SUCCESS) {
                    LogUtil.d("t.Data.size: ", t.data.size.toString())
                    // An empty list returns before setViewPager, so the strip is never bound.
                    if (t.data.isEmpty()) return
                    t.data.forEach {
                        stlTitles.add(it.itemName)
                        fragments.add(VideoFragment.newInstance(it.itemID))
                    }
                    stlTitles.forEach {
                        LogUtil.d("----- $it")
                    }
                    // Fewer than 5 titles, for example 2, spread the tabs evenly; 5 or more keep
                    // the default layout.
                    if (stlTitles.size < 5) {
                        stl_video.setTabSpaceEqual(true)
                    }
                    stl_video.setViewPager(vp_video, stlTitles.toTypedArray(), this@VideoActivity, fragments)
                }
            }

            override fun onError(e: Throwable) {
                ToastUtil.showToast(R.string.post_error)
                // Logs the current tab count followed by the error message, with no separator
                // between them.
                LogUtil.d("stlTitles:---- ", "${stlTitles.size}${e.message}")
            }

            override fun onComplete() {

            }
        })
    }

    private fun setListener() {
        // Both callbacks are empty, so selecting or reselecting a tab runs no code here.
        stl_video.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {

            }
        })
    }

    // Only forwards to the base class; no request code is handled here.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


    }

    override fun getLayoutId(): Int = R.layout.activity_video

}
