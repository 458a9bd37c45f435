package com.cx.zhendanschool.api.bean.home


/**
 * Not a data class, so equality is by identity; dates are kept as Strings.
 */
class MyDailyBean(
        var AppointInfoID: String,
        var PatientID: String,
        var RealName: String,
        var Sex: String,
        var SchedulingDate: String,
        var SchedulingTime: String,
        var Issue: String,
        var ConHistory: String

)
