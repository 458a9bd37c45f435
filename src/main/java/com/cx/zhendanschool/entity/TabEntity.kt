/*
 * Holds a tab's title and its selected and unselected icon ids, returning them unchanged through
 * the CustomTabEntity getters the tab layout reads.
 */
package com.cx.zhendanschool.entity

import com.flyco.tablayout.listener.CustomTabEntity

class TabEntity(
    private var title: String,
    private var selectedIcon: Int,
    private var unSelectedIcon: Int
) : CustomTabEntity {
    override fun getTabUnselectedIcon(): Int {
        return unSelectedIcon
    }

    override fun getTabSelectedIcon(): Int {
        return selectedIcon
    }

    override fun getTabTitle(): String {
        return title
    }
}
