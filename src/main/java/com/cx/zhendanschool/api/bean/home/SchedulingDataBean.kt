package com.cx.zhendanschool.api.bean.home

/**
 * @Description:咨询排班详情的Data字段
 */
data class SchedulingDataBean(
        var SchedulingID: String,
        var SchedulingDate: String,
        var StartTime: String,
        var FinishTime: String,
        var SchedulingTime: String,
        var Status: String,
        var ConsultAddress: String,
        var CounselingModeList: String//咨询方式
)
