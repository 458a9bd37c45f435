/*
 * Shows picture categories as tabs over a view pager. On create it sets the title, wires the back
 * icon and requests the item list for a fixed code. The reply adds one title and one
 * PictureFragment per entry, keeping both lists in the same order, and then binds them to
 * stl_video and vp_video. A failed request shows a toast, and the tabs stay empty.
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
import com.cx.zhendanschool.ui.fragment.home.PictureFragment
import com.cx.zhendanschool.utils.FastDoubleClickUtil
import com.cx.zhendanschool.utils.SPUtil
import com.cx.zhendanschool.utils.ToastUtil

import io.reactivex.rxjava3.observers.DisposableObserver

import kotlinx.android.synthetic.main.activity_video.*

class PictureActivity : BaseActivity() {

    companion object {
        fun actionStart(context: Context) {
            val intent = Intent(context,PictureActivity::class.java)
            context.startActivity(intent)
        }
    }

    // Tab titles follow the order of t.Data, one for each fragment, even when two names match.
    private var titles = mutableListOf<String>()
    // Index i holds the fragment for titles[i], and both are added in the same loop.
    private var fragments = ArrayList<Fragment>()

    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        setListener()
        loadData()
    }

    override fun getStatusBar(): LinearLayout = findViewById<View>(R.id.status_bar) as LinearLayout

    private fun initView() {
        tv_title.text = "心理图片"
    }

    private fun setListener() {
        iv_left.setOnClickListener {
            if (FastDoubleClickUtil.isFastDoubleClick()) return@setOnClickListener
            finish()
        }
    }

    @SuppressLint("CheckResult")
    private fun loadData() {
        // The second argument is the stored UserID, or "-2" when none is saved.
        HomeApiManager.getInstance().postItemInfo("KDZX0002",SPUtil.getSharedValue("UserID","-2")!!,"0",object : DisposableObserver<ItemInfoBean>(){
            override fun onNext(t: ItemInfoBean) {
                t.data.forEach {
                    titles.add(it.itemName)
                    fragments.add(PictureFragment.newInstance(it.itemID))
                }
                // With fewer than 5 tabs, for example 3, the tabs share the strip width equally;
                // with 5 or more they keep the default layout.
                if (titles.size< 5){
                    stl_video.setTabSpaceEqual(true)
                }
                // Runs only after both lists are filled, so each tab gets its fragment.
                stl_video.setViewPager(vp_video,titles.toTypedArray(),this@PictureActivity,fragments)
            }

            override fun onError(e: Throwable) {
                // On failure setViewPager is never called, so no tabs are shown.
                ToastUtil.showToast(R.string.post_error)
            }

            override fun onComplete() {
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video
    }
}
