package com.cx.zhendanschool.api.bean.home

/**
 * All six fields are non-null Strings, and equality compares every one of them.
 */
data class DailyTip(
        val DailyTipID: String,
        val DailyScene: String,
        val DailyContent: String,
        val DailyContentType: String,
        val MorningPicture: String,
        val MorningAnalysis: String
)
