/*
 * Helpers for push-message handling: one returns the class name of the top activity in the
 * foremost task, and one renders every key and value of a Bundle as a single map string.
 */
package com.cx.zhendanschool.utils.jpush

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import com.cx.zhendanschool.base.App

object Utils {
    const val CODE_PAPER_TEST = "1" //1,试卷评测
    const val CODE_SYSTEM = "2" //2,系统消息
    const val CODE_ORDER = "3" //3,订单消息

    fun getRunningActivityName(): String {
        val am: ActivityManager = App.INSTANCE.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningActivity: String
        try {
            // Any exception, such as an empty task list or a null top activity, is caught below
            // and turns into an empty string.
            val topActivity = am.getRunningTasks(1).first().topActivity!!
            runningActivity = topActivity.className
        } catch (e: Exception) {
            return ""
        }

        return runningActivity
    }

    fun getBundleString(bundle: Bundle):String{
        val map = hashMapOf<String,Any?>()
        bundle.keySet().forEach {
            map[it] = bundle[it]
        }
        return map.toString()
    }
}
