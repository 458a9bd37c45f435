/*
 * Carries a single appointment ID, which Gson matches by the property name itself.
 */
package com.cx.zhendanschool.api.bean.my

data class AppointInfoBean(
    val AppointInfoID:String
)
