package com.cx.zhendanschool.api.bean.my

/**
 * Every field is a non-null String, dates and times included; nothing here parses them.
 */
data class AppointInfo(
  val AppointInfoID: String,
  val SchedulingDate: String,
  val SchedulingTime: String,
  val ConsultingType:String,
  val Mobile: String,
  val Issue: String,
  val Purpose:String,
  val ConHistory: String,
  val StatusReason:String,
  val ResidenceAddress: String
)
