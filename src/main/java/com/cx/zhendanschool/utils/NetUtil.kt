/*
 * Reports whether an active network is connected, treating a null context or a missing
 * connectivity service as offline.
 */
package com.cx.zhendanschool.utils

import android.content.Context
import android.net.ConnectivityManager

object NetUtil {

    /**
     * 网络是否可用；context 为空时按无网络处理
     */
    @Suppress("DEPRECATION")
    fun isNetworkConnected(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return manager.activeNetworkInfo?.isConnected == true
    }
}
