/*
 * Shows a tabbed screen whose heading is the "title" extra, then asks the server for that title's
 * sub-items and builds one tab and one BaseTabFragment for each item returned. afterCreate runs
 * initView, setListener and loadData in that order. The title is looked up in mapID to get the
 * category code for the request, so it must match one of the map's keys exactly. The titles and
 * fragments lists are filled together in onNext and then handed to the SlidingTabLayout, which
 * binds them to the ViewPager.
 */
package com.cx.zhendanschool.ui.activity.itemtype

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.cx.zhendanschool.R
import com.cx.zhendanschool.api.bean.home.ItemInfoBean
import com.cx.zhendanschool.api.manager.HomeApiManager
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.ui.fragment.home.BaseTabFragment
import com.cx.zhendanschool.utils.Constants
import com.cx.zhendanschool.utils.FastDoubleClickUtil
import com.cx.zhendanschool.utils.NetUtil
import com.cx.zhendanschool.utils.SPUtil
import com.cx.zhendanschool.utils.ToastUtil
import com.flyco.tablayout.SlidingTabLayout

import io.reactivex.rxjava3.observers.DisposableObserver

class BaseTabActivity : BaseActivity() {
    /**
     * Runs parallel to titles: the fragment at index i belongs to the title at index i, because
     * onNext appends to both lists in the same loop step.
     */
    private var fragments = ArrayList<Fragment>()
    /**
     * Tab titles appear in the order the server returns them, one for each fragment, even when
     * two names match.
     */
    private var titles: MutableList<String> = mutableListOf()

    /**
     * Maps the screen title given to actionStart to the category code sent as the first argument
     * of postItemInfo.
     */
    private val mapID = mapOf(
        "心理书籍" to "KDZX0001",  //书籍
        "心理图片" to "KDZX0002",  //图片
        "心理文章" to "KDZX0004",  //文章
        "心理教材" to "KDZX0003"  //教材
    )

    companion object {
        fun actionStart(context: Context, title: String) {
            val intent = Intent(context, BaseTabActivity::class.java)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }

        // The !! means a start without a "title" extra throws a NullPointerException, so this
        // screen should be opened through actionStart.
        fun getTitle(intent: Intent) = intent.getStringExtra("title")!!
    }

    override fun getStatusBar(): LinearLayout = findViewById(R.id.status_bar)

    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        setListener()
        loadData()
    }

    override fun getLayoutId() = R.layout.activity_video

    private fun initView() {
        val titleStr = getTitle(intent)
        findViewById<TextView>(R.id.tv_title).text = titleStr


    }

    private fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            if (FastDoubleClickUtil.isFastDoubleClick()) return@setOnClickListener
            finish()
        }
    }

    private fun loadData() {
        if (NetUtil.isNetworkConnected(this)) {
            // The arguments are the category code from mapID, the saved UserID (or "-2" when none
            // is stored), and "0".
            HomeApiManager.getInstance().postItemInfo(
                mapID[getTitle(intent)].toString(),
                SPUtil.getSharedValue("UserID", "-2"),
                "0",
                object : DisposableObserver<ItemInfoBean>() {
                    override fun onNext(t: ItemInfoBean) {
                        // Only a success code builds tabs; any other code leaves the tab area
                        // empty and shows no message.
                        if (t.Code == Constants.CODE_SUCCESS) {
                            for (info in t.data) {
                                titles.add(info.itemName)
                                fragments.add(BaseTabFragment.newInstance(info.itemID))
                            }

                            val slideTabLayout = findViewById<SlidingTabLayout>(R.id.stl_video)
                            val vp = findViewById<ViewPager>(R.id.vp_video)

                            // This runs once per successful response, with the title array and
                            // fragment list of equal length, so each tab gets its own page.
                            slideTabLayout.setViewPager(
                                vp,
                                titles.toTypedArray(),
                                this@BaseTabActivity,
                                fragments
                            )

                        }
                    }

                    override fun onError(e: Throwable?) {
                        // A failed request shows a toast only, and no retry path is offered.
                        ToastUtil.showToast(R.string.post_error)
                    }

                    override fun onComplete() {}

                }
            )
        } else showToast(getString(R.string.network_error))
    }
}
