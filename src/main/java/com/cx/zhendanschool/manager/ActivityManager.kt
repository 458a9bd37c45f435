/*
 * Keeps one process-wide stack of activities, filled by addActivity and emptied only by
 * removeActivity, so callers can get the newest, look one up by simple class name, or finish all.
 */
package com.cx.zhendanschool.manager

import android.app.Activity
import java.util.Stack

/**
 *描述： 管理activity的类
 */
class ActivityManager private constructor() {
    private val stack: Stack<Activity>

    private object Holder {
        val INSTANCE = ActivityManager()
    }


    init {
        stack = Stack()
    }

    fun addActivity(activity: Activity) {
        stack.add(activity)
    }

    fun removeActivity(activity: Activity) {
        stack.remove(activity)
    }


    //获取当前Activity（堆栈中最后一个压入的）
    fun getTopActivity(): Activity {
        // lastElement throws NoSuchElementException on an empty stack, so check hasElement first.
        return stack.lastElement()
    }

    fun hasElement(): Boolean {
        return !stack.isEmpty()
    }

    fun getActivity(className: String): Activity? {
        for (activity in stack) {
            if (activity.javaClass.simpleName == className) {
                return activity
            }
        }
        return null
    }

    fun checkExist(className: String): Boolean {
        var isExist = false
        for (activity in stack) {
            if (activity.javaClass.simpleName == className) {
                isExist = true
            }
        }
        return isExist
    }

    //结束所有Activity
    fun clearAllActivitys() {
        if (!stack.isEmpty()) {
            for (activity in stack) {
                // finish does not remove entries; each stays on the stack until removeActivity is
                // called for it.
                if (!activity.isFinishing) {
                    activity.finish()
                }
            }
        }
    }

    //伴生对象延迟加载
    companion object {

        /**
         * Holder is initialized on the first call, giving a lazily created single instance.
         */
        fun getInstance(): ActivityManager = Holder.INSTANCE
    }
}
