/*
 * Shows short toasts through one shared Toast, created from the application instance on the first
 * call and then reused by setting new text, so a new message replaces the one on screen instead of
 * queueing.
 */
package com.cx.zhendanschool.utils

import android.widget.Toast
import com.cx.zhendanschool.base.App

/**
 * showToastUtil 不闪烁 多次弹
 */
object ToastUtil {
    private var toast: Toast? = null

    /**
     * 展示 Toast
     * @param content 展示内容
     */
    fun showToast(content: String) {
        if (toast == null) {
            toast = Toast.makeText(App.INSTANCE, content, Toast.LENGTH_SHORT)
        } else {
            toast!!.setText(content)
        }
        toast!!.show()
    }

    /**
     * 展示 Toast
     * @param id 展示内容的资源id
     */
    fun showToast(id: Int) {
        if (toast == null) {
            toast = Toast.makeText(App.INSTANCE, id, Toast.LENGTH_SHORT)
        } else {
            toast!!.setText(id)
        }
        toast!!.show()
    }

}
