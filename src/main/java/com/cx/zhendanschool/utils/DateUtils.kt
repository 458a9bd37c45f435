/*
 * Formats a Date as text, either a yyyy-MM-dd date or an HH:mm 24-hour time, in the default locale
 * and time zone, with a new formatter for each call.
 */
package com.cx.zhendanschool.utils

import java.text.SimpleDateFormat
import java.util.Date

object DateUtils {
    fun Date2String(date: Date): String {
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        val dateString = formatter.format(date)
     return dateString
    }
    fun date2HHmm(date: Date):String{
        val formatter = SimpleDateFormat("HH:mm")
        val dateString = formatter.format(date)
     return dateString
    }
}
