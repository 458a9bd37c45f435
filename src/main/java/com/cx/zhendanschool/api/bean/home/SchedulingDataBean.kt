package com.cx.zhendanschool.api.bean.home

import com.google.gson.annotations.SerializedName

/**
 * @Description:咨询排班详情的Data字段
 */
data class SchedulingDataBean(
        @SerializedName("SchedulingID") var schedulingID: String,
        @SerializedName("SchedulingDate") var schedulingDate: String,
        @SerializedName("StartTime") var startTime: String,
        @SerializedName("FinishTime") var finishTime: String,
        @SerializedName("SchedulingTime") var schedulingTime: String,
        @SerializedName("Status") var status: String,
        @SerializedName("ConsultAddress") var consultAddress: String,
        @SerializedName("CounselingModeList") var counselingModeList: String//咨询方式
)
