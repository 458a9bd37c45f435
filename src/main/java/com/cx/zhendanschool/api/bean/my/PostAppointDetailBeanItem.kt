/*
 * Gson maps an appointment detail payload whose UserInfo, AppointInfo and EmergentInfo arrays each
 * become a list.
 */
package com.cx.zhendanschool.api.bean.my

import com.google.gson.annotations.SerializedName

data class PostAppointDetailBeanItem(
    @SerializedName("UserInfo") val userInfo: List<UserInfo>,
    @SerializedName("AppointInfo") val appointInfo: List<AppointInfo>,
    @SerializedName("EmergentInfo") val emergentInfo: List<EmergentInfo>
)
