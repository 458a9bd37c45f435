/*
 * Reads the screen size from the application's display metrics, and reads the app's version name.
 * The screen values depend on App.INSTANCE having been set.
 */
package com.cx.zhendanschool.utils

import android.content.Context
import android.content.pm.PackageManager
import com.cx.zhendanschool.base.App

object Utils {

    /**
     * 屏幕长边与短边之比，如 1334 x 750 为 1.7787
     */
    fun getScreenRadio(): Double {
        val height = getHeightPixels()
        val width = getWidthPixels()
        // Dividing the long side by the short side keeps the ratio at or above 1 in either
        // orientation.
        return maxOf(height, width).toDouble() / minOf(height, width)
    }

    /**
     * 当前版本名，取不到时为 ""
     */
    fun getVersionName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    fun getHeightPixels(): Int = App.INSTANCE.resources.displayMetrics.heightPixels

    fun getWidthPixels(): Int = App.INSTANCE.resources.displayMetrics.widthPixels
}
