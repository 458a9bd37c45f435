/*
 * Holds one daily tip read from JSON, with Gson's @SerializedName mapping each capitalised JSON
 * key onto a camelCase read-only String property.
 */
package com.cx.zhendanschool.api.bean.home

import com.google.gson.annotations.SerializedName

data class DailyTip(
        @SerializedName("DailyTipID") val dailyTipID: String,
        @SerializedName("DailyScene") val dailyScene: String,
        @SerializedName("DailyContent") val dailyContent: String,
        @SerializedName("DailyContentType") val dailyContentType: String,
        @SerializedName("MorningPicture") val morningPicture: String,
        @SerializedName("MorningAnalysis") val morningAnalysis: String
)
