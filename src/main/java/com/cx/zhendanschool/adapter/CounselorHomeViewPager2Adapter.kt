/*
 * Provides a ViewPager2 with four pages, each fragment created once in the constructor and kept
 * under its page constant. Item count and lookup both read that one map, so any page index given
 * to the pager must be one of the constants.
 */
package com.cx.zhendanschool.adapter

import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.cx.zhendanschool.base.BaseFragment
import com.cx.zhendanschool.ui.fragment.HomeFragment
import com.cx.zhendanschool.ui.fragment.MyFragment
import com.cx.zhendanschool.ui.fragment.scheduling.MessageListCounselorFragment
import com.cx.zhendanschool.ui.fragment.scheduling.SchedulingFragment

class CounselorHomeViewPager2Adapter(fragmentActivity: FragmentActivity) :
    FragmentStateAdapter(fragmentActivity) {

    companion object {
        const val PAGE_HOME = 0
        const val PAGE_SCHEDULING = 1
        const val PAGE_MSG = 2
        const val PAGE_MY = 3
    }

    /**
     * Keys 0 to 3 have no gaps, so each key is also the pager position.
     */
    private val fragments = SparseArray<BaseFragment>()

    init {
        fragments.put(PAGE_HOME, HomeFragment())
        fragments.put(PAGE_SCHEDULING, SchedulingFragment())
        fragments.put(PAGE_MSG, MessageListCounselorFragment())
        fragments.put(PAGE_MY, MyFragment())
    }

    override fun getItemCount(): Int {
        return fragments.size()
    }

    override fun createFragment(position: Int): Fragment {
        return fragments.get(position)
    }

}
