/*
 * Carries one appointment record that Gson binds to capitalized JSON keys, with every field a
 * mutable String.
 */
package com.cx.zhendanschool.api.bean.home

import com.google.gson.annotations.SerializedName


/**
 * This is a plain class, not a data class and not Serializable, so it has no generated equals,
 * hashCode or toString.
 */
class MyDailyBean(
        @SerializedName("AppointInfoID") var appointInfoID: String,
        @SerializedName("PatientID") var patientID: String,
        @SerializedName("RealName") var realName: String,
        @SerializedName("Sex") var sex: String,
        @SerializedName("SchedulingDate") var schedulingDate: String,
        @SerializedName("SchedulingTime") var schedulingTime: String,
        @SerializedName("Issue") var issue: String,
        @SerializedName("ConHistory") var conHistory: String

)
