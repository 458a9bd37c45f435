/*
 * Wraps Android storage lookups and java.io file operations in stateless helpers. Each SD-card
 * size method checks mount state through isSDCardMounted, builds a StatFs on the path from
 * getSDCardBaseDir, and returns megabytes, or -1 when the card is unmounted. The read, write and
 * delete helpers take a File or a path string, and they return an empty string or false, or print
 * the stack trace, instead of throwing.
 */
package com.cx.zhendanschool.utils.file

import android.content.Context
import android.os.Environment
import android.os.StatFs
import com.cx.zhendanschool.utils.LogUtil
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.nio.charset.Charset

/**
 * 文件操作的工具类
 */
object FileUtil {

    /**
     * APP内部文件目录
     */
    fun getFilesDir(context: Context) = context.filesDir

    /**
     * APP内部缓存文件
     */
    fun getCacheDir(context: Context) = context.cacheDir

    /**
     * 内部存储器根目录
     */
    fun getInternalRootDir() = Environment.getDataDirectory()

    /**
     * 内部系统下载缓存根目录
     */
    fun getInternalDownloadDir() = Environment.getDownloadCacheDirectory()

    /**
     * App在扩展存储卡中的私有目录，会在app卸载时清除数据
     * @param dir String 传入类型： DIRECTORY_DOWNLOADS, DIRECTORY_PODCASTS, DIRECTORY_RINGTONES..
     * @return File 文件（目录）
     */

    fun getAppExternalDir(context: Context, dir: String) = context.getExternalFilesDir(dir)

    /**
     * App在扩展存储卡中的缓存目录，会在app卸载时清除数据
     */
    fun getAppCacheDir(context: Context) = context.externalCacheDir

    /**
     * 扩展存储器根目录
     */
    fun getExternalRootDir() = Environment.getExternalStorageDirectory()

    /**
     *
     * 公共的目录，因为是公共的，所以存在了一些限制，具体见文档
     * 传入参数为：Environment.DIRECTORY_MUSIC等的（音频），DIRECTOR_PICTURES(图片) DIRECTOR_MOVIES（影视）
     */
    fun getExternalDir(dir: String) = Environment.getExternalStoragePublicDirectory(dir)

    /**
     * 判断SD是否可用
     */
    fun isSDCardMounted(): Boolean = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    /**
     * 获取SD卡路径
     */
    fun getSDCardBaseDir(): String? {
        if (isSDCardMounted()) {
            return Environment.getExternalStorageDirectory().absolutePath
        }
        return null
    }

    /**
     * 获取SD卡总容量
     */
    fun getSDCardSize(): Long {
        if (isSDCardMounted()) {
            val fs = StatFs(getSDCardBaseDir())
            val tatalCount = fs.blockCountLong//总block数
            val blocSize = fs.blockSizeLong//block大小
            // Block count times block size gives bytes, and the two integer divisions turn that
            // into whole megabytes: 1000000 blocks of 4096 bytes is 4096000000 bytes, which
            // truncates to 3906 MB.
            return tatalCount * blocSize / 1024 / 1024
        }
        // -1 marks an unmounted card, so callers can tell it apart from any real size.
        return -1
    }

    /**
     * 获取SD卡空闲容量
     */
    fun getSDCardFreeSize(): Long {
        if (isSDCardMounted()) {
            val fs = StatFs(getSDCardBaseDir())
            // Free blocks include space held back for the system, unlike the availableBlocksLong
            // count used in getSDCardAvailableSize.
            val freeBlocks = fs.freeBlocksLong
            val blockSize = fs.blockSizeLong
            return freeBlocks * blockSize / 1024 / 1024
        }
        return -1

    }

    /**
     * 获取SD卡可用空间
     * @return
     */
    fun getSDCardAvailableSize(): Long {
        if (isSDCardMounted()) {
            val fs = StatFs(getSDCardBaseDir())
            val availableBlocks = fs.availableBlocksLong
            val blockSize = fs.blockSizeLong
            return availableBlocks * blockSize / 1024 / 1024
        }
        return -1
    }

    /**
     * 文件（文件夹）是否存在
     * @param filePath
     */
    fun fileIsExists(filePath: String): Boolean = File(filePath).exists()

    /**
     * 判断文件夹是否存在,如果不存在则创建文件夹
     *
     * @param filePath
     * @return
     */
    fun fileIsExistsAndMkdirs(filePath: String): Boolean {
        val file = File(filePath)
        // exists() short-circuits, so mkdirs runs only when the path is absent. The method also
        // returns true when the path already exists as a plain file.
        return file.exists() || file.mkdirs()
    }

    /**
     * 获取文件扩展名
     * @param file
     */
    fun getFileExtension(file: File): String {
        try {
            // With no dot, lastIndexOf gives -1, so the substring starts at 0 and the whole
            // lowercased name comes back: "README" gives "readme", while "a.PDF" gives "pdf".
            return file.name.substring(file.name.lastIndexOf(".") + 1, file.name.length).toLowerCase()
        } catch(e: Exception) {
            return ""
        }
    }

    /**
     * 读取tex文本内容
     * @param file 文件
     * @param charsetName 默认编码utf-8
     */
    fun readTxt(file: File, charsetName: String = "utf-8"): String {
        var result = ""
        try {
            // The whole file is read into one array sized from its length. Any exception leaves
            // the result as an empty string.
            val length = file.length().toInt()
            val buffer = ByteArray(length)
            FileInputStream(file).use { it.read(buffer) }
            result = String(buffer, Charset.forName(charsetName))
        } catch(e: Exception) {

        }
        return result
    }

    /**
     * 往指定文件写入内容
     * @param filePath 文件路径
     * @param content 写入的内容
     * @param charsetName 默认utf-8
     */
    fun writeStringToFile(filePath: String, content: String, charsetName: String = "utf-8") {
        try {
            val file = File(filePath)
            //如果本地文件夹不存在，则创建一个
            if(!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            // FileOutputStream truncates an existing file, so the content replaces what was there.
            // An unknown charset name or an I/O failure is caught and printed.
            val out = OutputStreamWriter(FileOutputStream(file), charsetName)
            out.append(content)
            out.close()

        } catch(e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 删除目录（文件夹）以及目录下的文件
     *
     * @param dir 被删除目录的文件路径
     */
    fun deleteDirWihtFile(dir: File) {
        // A missing path or a plain file is ignored, so only directories are removed.
        if(!dir.exists() || !dir.isDirectory) {
            return
        }
        // Files are deleted directly and subdirectories recursively, so each directory is already
        // empty when its own delete call runs at the end.
        dir.listFiles().forEach {
            if(it.isFile) {
                it.delete() //删除所有文件
            } else if(it.isDirectory) {
                deleteDirWihtFile(it) //递规的方式删除文件夹
            }
        }
        dir.delete()//删除目录本身
    }

    /**
     * 删除单个文件
     *
     * @param fileName
     * 被删除文件的文件名
     * @return 单个文件删除成功返回true，否则返回false
     */
    fun deleteFile(fileName: String): Boolean {
        // Only an existing regular file is deleted. Directories and missing paths return false,
        // and every outcome is logged at error level through LogUtil.
        val file = File(fileName)
        var isSuccess = false
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if(file.exists() && file.isFile) {
            if(file.delete()) {
                LogUtil.e("${LogUtil.TAG}删除单个文件" + fileName + "成功！")
                isSuccess = true
            } else {
                LogUtil.e("${LogUtil.TAG}删除单个文件" + fileName + "失败！")
            }
        } else {
            LogUtil.e("${LogUtil.TAG}删除单个文件失败：" + fileName + "不存在！")
        }
        return isSuccess
    }
}
