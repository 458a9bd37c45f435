package com.cx.zhendanschool.api.bean.home

/**
 * Every list is non-nullable, so construction needs all five present.
 */
data class AllDataBean(
    val Banner: List<Banner>,
    val DailyTip: List<DailyTip>,
    val Counselor: List<Counselor>,
    val Material: List<Material>,
    val MyDaily:List<MyDailyBean>
)
