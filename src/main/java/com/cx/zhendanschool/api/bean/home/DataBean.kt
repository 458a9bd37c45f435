/*
 * Wraps a single scheduling date string that Gson reads from the "SchedulingDate" key.
 */
package com.cx.zhendanschool.api.bean.home

import com.google.gson.annotations.SerializedName

data class DataBean(
        @SerializedName("SchedulingDate") var schedulingDate: String
)
