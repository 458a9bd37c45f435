/*
 * Provides a ViewPager2 with three pages: home, consult and my. Each fragment is created once in
 * the constructor and stored under its page constant, which is also its pager position.
 */
package com.cx.zhendanschool.adapter

import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.cx.zhendanschool.base.BaseFragment
import com.cx.zhendanschool.ui.fragment.ConsultFragment
import com.cx.zhendanschool.ui.fragment.HomeFragment
import com.cx.zhendanschool.ui.fragment.MyFragment

class HomeViewPager2Adapter(fragmentActivity: FragmentActivity) :
    FragmentStateAdapter(fragmentActivity) {

    companion object {
        const val PAGE_HOME = 0
        const val PAGE_CONSULT = 1
        const val PAGE_MY = 2
    }

    private val fragments = SparseArray<BaseFragment>()

    init {
        fragments.put(PAGE_HOME, HomeFragment())
        fragments.put(PAGE_CONSULT, ConsultFragment())
        fragments.put(PAGE_MY, MyFragment())
    }

    /**
     * Counts the stored entries: three, matching keys 0 to 2, so each position the pager asks for
     * has a fragment.
     */
    override fun getItemCount(): Int {
        return fragments.size()
    }

    override fun createFragment(position: Int): Fragment {
        return fragments.get(position)
    }

}
