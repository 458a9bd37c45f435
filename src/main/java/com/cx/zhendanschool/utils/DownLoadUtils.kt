/*
 * Downloads files into external storage with okdownload: either a batch of URLs into a named
 * folder, or one PDF that then opens in PDFActivity. Both entry points build a queue, keep it in
 * downloadContext and start it serially with the shared downloadListener1. That listener tells the
 * two kinds apart by the task tag, which only the PDF path sets. All state lives in this single
 * object, so each call replaces the previous queue, and the PDF call also replaces the context and
 * dialog.
 */
package com.cx.zhendanschool.utils

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Log
import com.cx.zhendanschool.api.bean.home.MusicMaterial
import com.cx.zhendanschool.ui.activity.itemtype.PDFActivity
import com.cx.zhendanschool.utils.file.FileUtil
import com.cx.zhendanschool.widget.dialog.LoadingDialog
import com.liulishuo.okdownload.DownloadContext
import com.liulishuo.okdownload.DownloadContextListener
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import java.io.File

object DownLoadUtils {
    /**
     * Holds only the most recently started queue; the failure branch of taskEnd stops this one.
     */
    private lateinit var downloadContext: DownloadContext
    /**是否在下载*/
    private var isDownloading = false
    /**加载圆圈*/
    private lateinit var loadingDialog: LoadingDialog
    /**上下文*/
    private lateinit var context: Context
    private lateinit var musicMaterial: MusicMaterial
    /**下载监听*/
    private val downloadContextListener = object : DownloadContextListener {
        override fun queueEnd(context: DownloadContext) {
            isDownloading
        }

        override fun taskEnd(context: DownloadContext, task: DownloadTask, cause: EndCause, realCause: Exception?, remainCount: Int) {
        }

    }
    private val downloadListener1 = object : DownloadListener1() {

        override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {
            Log.e("downloadListener1","taskStart==>>" + task.url)
        }

        override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, model: Listener1Assist.Listener1Model) {
            // Only COMPLETED opens the PDF screen: a task that stop() cancelled left its file
            // unfinished. Any other cause stops the whole queue and shows a toast. The dialog
            // closes either way.
            // Only the task of download(Context, MusicMaterial) carries its material as tag; the
            // context and loadingDialog are set there too.
            val material = task.tag as? MusicMaterial
            if (cause === EndCause.COMPLETED) {
                Log.e("kunggka_ok", "taskEnd cause= " + cause + "  realCause= " + realCause)
                if (material != null) PDFActivity.actionStart(context, material)
            }else{
                downloadContext.stop()
                ToastUtil.showToast("${task.file?.name}下载失败: $realCause")
            }
            if (material != null) loadingDialog.dismiss()
        }

        override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
            val current = currentOffset.toInt()
            val total = totalLength.toInt()
            Log.e("kunggka_ok", "progress==>>" + current + "  max = " + total)
            // The list download has no dialog.
            if (task.tag == null) return
            // show() runs on each tagged progress report, so the dialog appears with the first
            // report rather than at queue start.
            loadingDialog.show()
            // currentOffset 512 and totalLength 2048 give 25; an unknown length (0 or below) shows
            // 0.
            loadingDialog.setValue(if (totalLength > 0) (currentOffset * 100 / totalLength).toInt() else 0)
        }

        override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {
            Log.e("kunggka_ok", "connected blockCount= "+blockCount+"  currentOffset= "+currentOffset+" totalLength= "+totalLength)
        }

        override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
            Log.e("kunggka_ok", "retry cause= " + cause)
        }
    }
    /**
     * HTML wrapper for disposeArticleBody: it declares UTF-16LE, sets the viewport, stretches
     * images to full width, centred, and justifies paragraphs with a 1.7 line height.
     */
    private var articleStart = "<!DOCTYPE html><html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-16LE\">" +
            "<meta content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0;\"name=\"viewport\"><style>img {width: 100%;height: auto;  margin:10px auto;  position: relative; left: 50%; transform: translateX(-50%); } p" +
            "{-webkit-box-pack: justify;-ms-flex-pack: justify;-webkit-justify-content: space-between;justify-content: space-between;line-height: 1.7;  margin-bottom: 15px;}</style></head><body>"
    private var articleEnd = "</body></html>"

    /**
     * Queues each URL as its own untagged task in the folder named by file, without creating that
     * folder, using one connection and the file name from the response. Untagged tasks skip the
     * dialog and the PDF screen, but a failure still stops the whole queue.
     */
    fun download(file: String, urls: ArrayList<String>) {
        val dir = File(Environment.getExternalStorageDirectory(), file)
        Log.e("下载：", dir.absolutePath)
        Log.e("kunggka_ok", "urls= 下载：${dir.absolutePath}")
        // Progress callbacks come at most once every 300 ms.
        val builder = DownloadContext.QueueSet()
                .setParentPathFile(dir)
                .setMinIntervalMillisCallbackProcess(300)
                .commit()
        for (url in urls) {
            builder.bindSetTask(DownloadTask.Builder(url, Uri.fromFile(dir))
                    .setConnectionCount(1)
                    .setFilenameFromResponse(true)
                    .build())
        }
        downloadContext = builder.setListener(downloadContextListener).build()
        // true runs the tasks one after another, not in parallel.
        downloadContext.start(downloadListener1, true)
    }

    /**
     * Turns each link's folder into "." so the body points at files beside the page: for
     * "a/b/c.png" the part before the last slash, "a/b", is replaced everywhere, leaving
     * "./c.png". A LinkedHashSet drops repeated folders and keeps their order. Empty entries are
     * skipped; an entry without a slash gives lastIndexOf -1, and substring then throws.
     */
    private fun disposeArticleBody(body: String, list: List<String>): String {
        val strings = LinkedHashSet<String>()
        for (s in list) {
            if (s.length > 0) {
                val i = s.lastIndexOf("/")
                val substring = s.substring(0, i)
                strings.add(substring)
            }
        }
        var content = body
        for (string in strings) {
            content = content.replace(string, ".")
        }
        return articleStart + content + articleEnd
    }

    /**
     * Sets the shared context, a new loadingDialog and musicMaterial before queuing, because
     * downloadListener1 reads them from its callbacks.
     */
    fun download(mContext: Context, material: MusicMaterial) {
        context = mContext
        loadingDialog = LoadingDialog(context)
        musicMaterial = material
        val file = File(Environment.getExternalStorageDirectory(), "口袋咨询")
        // If the folder check fails, the toast shows and nothing is queued, so downloadContext
        // keeps its previous queue.
        if (!FileUtil.fileIsExistsAndMkdirs(file.absolutePath)) {
            ToastUtil.showToast("内存空间不足")
            return
        }

        Log.e("下载：", file.absolutePath)
        Log.e("kunggka_ok", "urls= 下载：${file.absolutePath}")
        val builder = DownloadContext.QueueSet()
                .setParentPathFile(file)
                .setMinIntervalMillisCallbackProcess(300)
                .commit()
        // Saved under the title, the name PDFActivity and the callers look the copy up by.
        builder.bindSetTask(DownloadTask.Builder(musicMaterial.infoOrigin, Uri.fromFile(file))
                .setConnectionCount(1)
                .setFilename(musicMaterial.infoTitle + ".pdf")
                .build().apply { tag = musicMaterial })
        downloadContext = builder.setListener(downloadContextListener).build()
        downloadContext.start(downloadListener1, true)
    }

}
