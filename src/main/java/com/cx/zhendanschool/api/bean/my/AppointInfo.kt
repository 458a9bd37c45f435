/*
 * Holds one appointment record parsed by Gson, with each capitalized JSON key mapped onto a
 * camelCase String property.
 */
package com.cx.zhendanschool.api.bean.my

import com.google.gson.annotations.SerializedName

/**
 * Every property is a String, so dates, times and type codes stay as unparsed text.
 */
data class AppointInfo(
  @SerializedName("AppointInfoID") val appointInfoID: String,
  @SerializedName("SchedulingDate") val schedulingDate: String,
  @SerializedName("SchedulingTime") val schedulingTime: String,
  @SerializedName("ConsultingType") val consultingType:String,
  @SerializedName("Mobile") val mobile: String,
  @SerializedName("Issue") val issue: String,
  @SerializedName("Purpose") val purpose:String,
  @SerializedName("ConHistory") val conHistory: String,
  @SerializedName("StatusReason") val statusReason:String,
  @SerializedName("ResidenceAddress") val residenceAddress: String
)
