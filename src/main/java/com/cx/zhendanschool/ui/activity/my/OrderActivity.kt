/*
 * Shows a consultation order list split into five tabs, one fragment per tab, and opens on the tab
 * whose title equals the type passed in the launch intent. The stored UserType picks which title
 * set and fragment class are used. A value starting with RegUT02 gets consultorTitles and
 * OrderConsultorFragment; anything else, including no stored value, gets titles and OrderFragment.
 */
package com.cx.zhendanschool.ui.activity.my

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.cx.zhendanschool.R
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.ui.fragment.my.OrderConsultorFragment
import com.cx.zhendanschool.ui.fragment.my.OrderFragment
import com.cx.zhendanschool.utils.SPUtil
import com.flyco.tablayout.SlidingTabLayout

class OrderActivity : BaseActivity() {

    companion object {
        private const val TYPE = "type"
        /**
         * The type extra must be present, because the non-null assertion throws when the activity
         * was started without it, as actionStart always supplies it.
         */
        fun getType(intent: Intent) = intent.getStringExtra(TYPE)!!
        fun actionStart(context: Context, type: String) {
            val intent = Intent(context, OrderActivity::class.java)
            intent.putExtra(TYPE, type)
            context.startActivity(intent)
        }
    }

    private var titles = arrayOf("全部", "预约中", "已预约", "已完成", "已关闭")
    private var consultorTitles = arrayOf("全部", "待接受", "待咨询", "已完成", "已关闭")
    /**
     * Filled once in setListener, in the same order as the chosen titles, so tab i is paired with
     * fragments[i].
     */
    private var fragments = ArrayList<Fragment>()

    override fun getLayoutId(): Int {
        return R.layout.activity_order
    }

    override fun getStatusBar(): LinearLayout {
        return findViewById(R.id.status_bar)!!
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        setListener()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title)!!.text = "咨询管理"
    }

    private fun setListener() {
        findViewById<ImageView>(R.id.iv_left)!!.setOnClickListener { finish() }
        val userType = SPUtil.getSharedValue("UserType", "")
        if (userType.startsWith("RegUT02")) {
            consultorTitles.forEach { fragments.add(OrderConsultorFragment.newInstance(it)) }
            findViewById<SlidingTabLayout>(R.id.stl_order)!!.setViewPager(
                findViewById(R.id.vp_order),
                consultorTitles, this, fragments
            )
            // The type must equal a title exactly to select that tab; for example, the third
            // consultor title opens index 2. Passing false skips the page scroll animation.
            findViewById<ViewPager>(R.id.vp_order)
                .setCurrentItem(consultorTitles.indexOf(getType(intent)), false)
        } else {
            titles.forEach { fragments.add(OrderFragment.newInstance(it)) }
            findViewById<SlidingTabLayout>(R.id.stl_order)!!.setViewPager(
                findViewById(R.id.vp_order),
                titles, this, fragments
            )
            findViewById<ViewPager>(R.id.vp_order)
                .setCurrentItem(titles.indexOf(getType(intent)), false)
        }

    }
}
