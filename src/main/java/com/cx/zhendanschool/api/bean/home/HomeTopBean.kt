/*
 * Pairs an integer icon value with a title string in an immutable data class.
 */
package com.cx.zhendanschool.api.bean.home

data class HomeTopBean(
        val icon: Int,
        val title: String
)
