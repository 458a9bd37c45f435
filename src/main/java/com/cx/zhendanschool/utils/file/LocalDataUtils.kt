/*
 * Builds lists of MaterialItemBean from folders on removable and primary external storage. Each
 * public loader finds the removable card root through getTFRootPath and scans the category folder
 * under it when a card is found. It then scans the same relative path under the external storage
 * root and appends those results after the card's. The private scanners turn each subfolder into
 * one item named after the folder and fill its URL, cover or remark fields from the files inside,
 * chosen by extension.
 */
package com.cx.zhendanschool.utils.file

import android.os.Environment
import com.cx.zhendanschool.base.App
import com.cx.zhendanschool.entity.MaterialItemBean
import java.io.File

/**
 * 本地存储的内存卡文件工具类
 */
object LocalDataUtils {

    /**
     * 获取 移动存储卡根目录（TFCard）
     */
    fun getTFRootPath(): String {
        // Starts empty so that callers can test isNotEmpty to know whether a card was found. If
        // several mounted removable volumes are listed, the last one wins.
        var path = ""
        val list = StorageUtils.getStorageData(App.INSTANCE)
        list?.apply {
            forEach {
                // Only volumes reported as removable and in the MEDIA_MOUNTED state count, so a
                // card that is present but unmounted is skipped.
                if(it.removable && it.mounted == Environment.MEDIA_MOUNTED) { //如果是可移动的即 TF卡
                    path = it.path!!
                }
            }
        }
        return path
    }

    //=========================教师资源 LT========================
    /**
     * 获取 LT 文章列表数据  materialUrl（文件，网页  网址指向对应此目录下的文件）
     * @param classFilePath 资源类别文件夹路径   如 LT/paga....
     * @return 有分类的 List<MaterialItemBean> 数据
     */
    fun loadLTArticleListData(classFilePath: String): List<MaterialItemBean> {
        val dataList = arrayListOf<MaterialItemBean>()
        //存储卡路径
        val tfRootPath = getTFRootPath()
        val storageRootPath = Environment.getExternalStorageDirectory().absolutePath

        //存储卡存在
        if(tfRootPath.isNotEmpty()) {
            // classFilePath is appended directly to the root, so it must begin with a separator:
            // root /mnt/card and "/LT/page" give /mnt/card/LT/page.
            val tfList = loadArticleListData(tfRootPath + classFilePath)
            dataList.addAll(tfList)
        }
        //加载本地
        val storage = loadArticleListData(storageRootPath + classFilePath)
        // Primary storage items are always added after any card items, so the same folder on both
        // volumes yields two entries.
        dataList.addAll(storage)
        return dataList
    }

    /**
     * 加载文章列表数据 classFilePath 资源类别文件夹
     */
    private fun loadArticleListData(classFilePath: String): List<MaterialItemBean> {
        val dataList = arrayListOf<MaterialItemBean>()
        // A missing folder, or an empty or unreadable listing, yields an empty list rather than an
        // error.
        if(FileUtil.fileIsExists(classFilePath)) { //存在LT文件夹
            File(classFilePath).listFiles()?.apply {
                if(isNotEmpty()) {
                    forEach {
                        if(it.isDirectory) { //为文件夹  每个 item
                            // Every subfolder becomes an item, even when none of its files match;
                            // in that case only fileName is set on it.
                            val item = MaterialItemBean()
                            item.fileName = it.name
                            it.listFiles()?.apply {
                                if(isNotEmpty()) {
                                    forEach {
                                        // Nested folders are ignored, and matching ignores case
                                        // because getFileExtension lowercases. When several files
                                        // fall in one category, the one listed last overwrites the
                                        // field.
                                        if(!it.isDirectory) {  //得对应目录下的文件
                                            when(FileUtil.getFileExtension(it)) {
                                                "html", "txt", "mht", "pdf" -> item.materialUrl = it.absolutePath //内容文件
                                            }
                                        }
                                    }
                                }
                            }
                            dataList.add(item)

                        }
                    }
                }
            }
        }

        return dataList
    }

    /**
     * 获取 LT 音乐列表数据
     * @param classFilePath 资源类别文件夹路径   如 LT/paga....
     * @return 有分类的音乐列表数据
     */
    fun loadLTMusicListData(classFilePath: String): List<MaterialItemBean> {
        val dataList = arrayListOf<MaterialItemBean>()
        //存储卡路径
        val tfRootPath = getTFRootPath()
        val storageRootPath = Environment.getExternalStorageDirectory().absolutePath

        //存储卡存在
        if(tfRootPath.isNotEmpty()) {
            // Uses the same card-then-primary order as loadLTArticleListData.
            val tfList = loadMusicListData(tfRootPath + classFilePath)
            dataList.addAll(tfList)
        }
        //加载本地
        val storage = loadMusicListData(storageRootPath + classFilePath)
        dataList.addAll(storage)

        return dataList
    }

    /**
     * 加载音乐列表数据 classFilePath 资源类别文件夹
     */
    private fun loadMusicListData(classFilePath: String): List<MaterialItemBean> {
        val dataList = arrayListOf<MaterialItemBean>()
        // The scan mirrors loadArticleListData but maps mp3 files to materialUrl and image files
        // to coverUrl, so a folder that holds a track and an image fills both fields.
        if(FileUtil.fileIsExists(classFilePath)) { //存在
            File(classFilePath).listFiles()?.apply {
                if(isNotEmpty()) {
                    forEach {
                        if(it.isDirectory) { //为文件夹  每个 item
                            val item = MaterialItemBean()
                            item.fileName = it.name
                            it.listFiles()?.apply {
                                if(isNotEmpty()) {
                                    forEach {
                                        if(!it.isDirectory) {  //得对应目录下的文件
                                            when(FileUtil.getFileExtension(it)) {
                                                "mp3" -> item.materialUrl = it.absolutePath //音频文件
                                                "bmp", "gif", "jpg", "png", "jpeg" -> item.coverUrl = it.absolutePath //封面图
                                            }
                                        }
                                    }
                                }
                            }
                            dataList.add(item)
                        }
                    }
                }
            }
        }

        return dataList
    }

    /**
     * 获取 LT 视频列表数据
     * 每个文件夹目录：  remark 内容（txt、mht、pdf、html）  materialUrl（视频文件）   封面图
     * @param classFilePath 资源类别文件夹路径   如 LT/paga....
     * @return 有分类的 List<MaterialItemBean> 数据
     */
    fun loadLTVideoListData(classFilePath: String): List<MaterialItemBean> {
        val dataList = arrayListOf<MaterialItemBean>()
        //存储卡路径
        val tfRootPath = getTFRootPath()
        val storageRootPath = Environment.getExternalStorageDirectory().absolutePath

        //存储卡存在
        if(tfRootPath.isNotEmpty()) {
            // Card items come first, then primary storage items, as in the other public loaders.
            val tfList = loadVideoListData(tfRootPath + classFilePath)
            dataList.addAll(tfList)
        }
        //加载本地
        val storage = loadVideoListData(storageRootPath + classFilePath)
        dataList.addAll(storage)
        return dataList
    }

    /**
     * 加载视频列表数据  classFilePath 资源类别文件夹
     */
    private fun loadVideoListData(classFilePath: String): List<MaterialItemBean> {
        val dataList = arrayListOf<MaterialItemBean>()
        if(FileUtil.fileIsExists(classFilePath)) { //存在
            File(classFilePath).listFiles()?.apply {
                if(isNotEmpty()) {
                    forEach {
                        if(it.isDirectory) { //为文件夹  每个 item
                            val item = MaterialItemBean()
                            item.fileName = it.name
                            it.listFiles()?.apply {
                                if(isNotEmpty()) {
                                    forEach {
                                        if(!it.isDirectory) {  //得对应目录下的文件
                                            // Text-like files are read in full into remark with
                                            // the gbk charset, not the utf-8 default, and readTxt
                                            // gives an empty string on failure. Video files set
                                            // materialUrl and images set coverUrl.
                                            when(FileUtil.getFileExtension(it)) {
                                                "txt", "mht", "pdf", "html" -> item.remark = FileUtil.readTxt(it, "gbk") //大内容
                                                "mp4", "3gp", "mpg" -> item.materialUrl = it.absolutePath //视频地址
                                                "gif", "png", "bmp", "jpg", "jpeg" -> item.coverUrl = it.absolutePath //封面图
                                            }
                                        }
                                    }
                                }
                            }
                            // The item is added whatever was found, so callers may get items with
                            // no video or cover.
                            dataList.add(item)
                        }
                    }
                }
            }
        }
        return dataList
    }


}
