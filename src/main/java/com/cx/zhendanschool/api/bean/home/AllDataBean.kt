/*
 * Holds one decoded home-page response made of five lists, each filled by Gson from its own JSON
 * key.
 */
package com.cx.zhendanschool.api.bean.home

import com.google.gson.annotations.SerializedName

data class AllDataBean(
    @SerializedName("Banner") val banner: List<Banner>,
    @SerializedName("DailyTip") val dailyTip: List<DailyTip>,
    @SerializedName("Counselor") val counselor: List<Counselor>,
    @SerializedName("Material") val material: List<Material>,
    @SerializedName("MyDaily") val myDaily:List<MyDailyBean>
)
