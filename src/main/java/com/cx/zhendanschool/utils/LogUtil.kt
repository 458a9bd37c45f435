package com.cx.zhendanschool.utils

import android.util.Log

/**
 * Logcat output under one default tag; a null message is logged as "null".
 */
object LogUtil {
    const val TAG = "zhendanschool"

    @JvmStatic
    fun d(msg: String?) = d(TAG, msg)

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        Log.d(tag, msg.toString())
    }

    @JvmStatic
    fun e(msg: String?) = e(TAG, msg)

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        Log.e(tag, msg.toString())
    }
}
