package com.cx.zhendanschool.api.bean.home

/**
 * SchedulingDate is mutable and feeds hashCode, so changing it breaks hashed lookups.
 */
data class DataBean(
        var SchedulingDate: String
)
