/*
 * Lists the device's storage volumes with path, state and removability, on Android 7.0 and later
 * only. Each volume from StorageManager goes through volumePath, and a volume with no path is
 * dropped. Any exception on the way is logged and makes the whole result null, not a partial list.
 */
package com.cx.zhendanschool.utils.file

import android.content.Context
import android.os.Build
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import com.cx.zhendanschool.utils.LogUtil

/**
 * 存储卡信息：内置存储和可移动的 TF 卡
 */
object StorageUtils {

    /**
     * 每个存储卷的路径、挂载状态和是否可移动；取不到时为 null
     */
    fun getStorageData(context: Context): List<StorageBean>? {
        // Below API 24 StorageManager has no storageVolumes, so callers get null here rather than
        // an empty list.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return null
        val manager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        return try {
            manager.storageVolumes.mapNotNull { volume ->
                val path = volumePath(volume) ?: return@mapNotNull null
                StorageBean().apply {
                    this.path = path
                    mounted = volume.state
                    removable = volume.isRemovable
                }
            }
        } catch (e: Exception) {
            LogUtil.e(LogUtil.TAG, "getStorageData failed: $e")
            null
        }
    }

    // getDirectory is public from API 30; before that the path comes from the hidden getPath.
    private fun volumePath(volume: StorageVolume): String? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) volume.directory?.absolutePath
        else volume.javaClass.getMethod("getPath").invoke(volume) as String?
}
