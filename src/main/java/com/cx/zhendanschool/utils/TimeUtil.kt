/*
 * Formats dates for display: the weekday name of a yyyy-MM-dd date, and a chat-style timestamp
 * relative to the current day.
 */
package com.cx.zhendanschool.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtil {
    private val WEEKS = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

    /**
     * "2021-06-07" -> "周一"; text that is not yyyy-MM-dd gives "".
     */
    fun getWeek(date: String?): String {
        val day = try {
            SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date ?: "")
        } catch (e: ParseException) {
            null
        } ?: return ""
        val calendar = Calendar.getInstance()
        calendar.time = day
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes WEEKS
        // from 周日.
        return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1]
    }

    /**
     * 聊天时间：今天 "HH:mm"，昨天 "昨天 HH:mm"，今年 "MM-dd HH:mm"，更早 "yyyy-MM-dd HH:mm"
     */
    fun getShortTime(time: Long): String {
        val then = Calendar.getInstance().apply { timeInMillis = time }
        val now = Calendar.getInstance()
        val sameYear = then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
        // Counts calendar days within the same year only, so 23:59 yesterday gives 1 even if it
        // was a minute ago. A December 31 time seen on January 1 gets the full-date pattern,
        // because the years differ.
        val days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR)
        val pattern = when {
            sameYear && days == 0 -> "HH:mm"
            sameYear && days == 1 -> "昨天 HH:mm"
            sameYear -> "MM-dd HH:mm"
            else -> "yyyy-MM-dd HH:mm"
        }
        return SimpleDateFormat(pattern, Locale.CHINA).format(Date(time))
    }
}
