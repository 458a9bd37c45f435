/*
 * Carries a daily tip with its scene, content, contact lines and address, all stored as read-only
 * strings.
 */
package com.cx.zhendanschool.api.bean.home

/**
 * IsActive and LineNumber are typed String, so callers compare or parse their text themselves.
 */
data class DailyTipBean(
        val DailyContent: String,
        val DailyContentType: String,
        val DailyScene: String,
        val DailyTipID: String,
        val HelpLine: String,
        val HotAddress: String,
        val HotLine: String,
        val IsActive: String,
        val LineNumber: String
)
