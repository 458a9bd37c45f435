package com.cx.zhendanschool.api.bean.my

/**
 * Each of the three sections is typed as a list, even when it holds one entry.
 */
data class PostAppointDetailBeanItem(
    val UserInfo: List<UserInfo>,
    val AppointInfo: List<AppointInfo>,
    val EmergentInfo: List<EmergentInfo>
)
