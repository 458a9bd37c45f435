/*
 * Shows the installed app version, asks the server whether a newer version exists, and downloads
 * the new package through the system DownloadManager; it also opens the user agreement and privacy
 * texts in a web detail screen. afterCreate must build the views, dialogs and RxPermissions before
 * it wires listeners and runs the first postCheck, because those steps use the lateinit fields.
 * postCheck first asks for storage permission. When the server returns an update, it stores
 * downloadUrl and shows updateDialig, whose right button calls download. A refused permission
 * shows rationaleDialog, whose right button runs postCheck again.
 */
package com.cx.zhendanschool.ui.activity.my

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.cx.zhendanschool.R
import com.cx.zhendanschool.api.bean.home.MusicMaterial
import com.cx.zhendanschool.api.bean.my.PostCheckNewVersionResponse
import com.cx.zhendanschool.api.bean.user.AgreementManagementResponseBean
import com.cx.zhendanschool.api.manager.MyManager
import com.cx.zhendanschool.api.manager.UserApiManager
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.ui.activity.itemtype.WebDetailActivity
import com.cx.zhendanschool.utils.Constants
import com.cx.zhendanschool.utils.FastDoubleClickUtil
import com.cx.zhendanschool.utils.GlideUtils
import com.cx.zhendanschool.utils.NetUtil
import com.cx.zhendanschool.utils.Utils
import com.cx.zhendanschool.utils.file.FileUtil
import com.cx.zhendanschool.widget.ReminderDialog
import com.tbruyelle.rxpermissions3.RxPermissions

import io.reactivex.rxjava3.observers.DisposableObserver

import java.io.File

class VersionActivity : BaseActivity() {
    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets callers that hold a non-Activity context start this screen.
         */
        fun actionStart(context: Context) {
            val intent = Intent(context, VersionActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_version
    }

    override fun getStatusBar(): LinearLayout {
        return findViewById(R.id.status_bar)
    }

    /**
     * The order matters: initDialog assigns updateDialig, rationaleDialog and rxPermissions, and
     * setListener and postCheck read them. Calling either before initDialog throws
     * UninitializedPropertyAccessException.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        initDialog()
        setListener()
        postCheck()
    }

    private lateinit var currentVersion: String
    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "版本信息"
        val context = this@VersionActivity
        GlideUtils.normal(context, R.mipmap.ic_launcher, findViewById(R.id.iv_app))

        // postCheck sends this value to the server. A version name of "2.3.1" becomes "V2.3.1",
        // and an empty name falls back to "V1.0.0".
        currentVersion = if (Utils.getVersionName(context).isEmpty()) {
            "V1.0.0"
        } else {
            "V${Utils.getVersionName(context)}"
        }
        findViewById<TextView>(R.id.tv_version).text = "当前版本号：$currentVersion"
    }

    private var spannable: SpannableStringBuilder? = null
    /**
     * type picks which agreement to fetch ("KDZX" or "KDZXPrivate" from the listeners). Only the
     * first Data entry is used, and its name and HTML are forwarded to WebDetailActivity. With no
     * network it shows a toast and returns before the loading dialog appears.
     */
    private fun agreementManagement(type: String) {
        if (!NetUtil.isNetworkConnected(this)) {
            val error = getString(R.string.network_error)
            showToast(error)
            return
        }
        showLoadingDialog()
        // The observer is added to disposables. A non-success Code or an error only closes the
        // loading dialog, with no message.
        disposables.add(
            UserApiManager.builder().postAgreementManagement(
                type,
                object : DisposableObserver<AgreementManagementResponseBean>() {
                    override fun onNext(bean: AgreementManagementResponseBean) {
                        dismissLoadingDialog()
                        if (bean.Code == Constants.CODE_SUCCESS) {
                            val name = bean.Data[0].AgreeName
                            val title = bean.Data[0].AgreeName
                            val articleContent = bean.Data[0].AgreeHtml

                            // The constructor takes positional fields: the name goes in the fifth
                            // slot, the title in the seventh and the HTML in the tenth, and every
                            // other field is empty.
                            val musicMaterial = MusicMaterial(
                                "",
                                "",
                                "",
                                "",
                                name,
                                "",
                                title,
                                "",
                                "",
                                articleContent,
                                "",
                                "",
                                "",
                                "",
                                ""
                            )
                            WebDetailActivity.actionStart(this@VersionActivity, musicMaterial)
                        }
                    }

                    override fun onError(e: Throwable) {
                        dismissLoadingDialog()
                    }

                    override fun onComplete() {
                    }
                }, this
            )
        )
    }

    private lateinit var updateDialig: ReminderDialog
    private lateinit var rationaleDialog: ReminderDialog
    private fun initDialog() {
        // The reminder text is left unset here because postCheck fills it from each server
        // response before showing the dialog.
        updateDialig = ReminderDialog.Builder()
            .title("发现新版本")
            .bottomNum(2)
            .right(getString(R.string.gengxin))
            .build(this@VersionActivity)

        // This dialog is shown when storage permission is refused; its right button runs the whole
        // check again.
        rationaleDialog = ReminderDialog.Builder()
            .title("权限提示")
            .reminder("下载安装包需要您授予下载权限。")
            .bottomNum(2)
            .right("授权")
            .build(this@VersionActivity)

        rxPermissions = RxPermissions(this@VersionActivity)
    }

    private fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            if (FastDoubleClickUtil.isFastDoubleClick()) return@setOnClickListener
            finish()
        }
        // Left cancels with a toast, and right starts the download using the URL that postCheck
        // stored.
        updateDialig.setOnReminderClickListener(object : ReminderDialog.OnReminderClickListener {
            override fun onLeftClick() {
                showToast("取消更新")
            }

            override fun onCenterClick() {
            }

            override fun onRightClick() {
                download()
            }
        })

        rationaleDialog.setOnReminderClickListener(object : ReminderDialog.OnReminderClickListener {
            override fun onLeftClick() {
                showToast("取消")
            }

            override fun onCenterClick() {
            }

            // Running postCheck again asks for the permission again, and the update check follows
            // only if permission is granted this time.
            override fun onRightClick() {
                postCheck()
            }
        })

        // The progress bar's visibility serves as the "downloading" flag. While it is visible, a
        // tap only shows a toast instead of starting another check.
        findViewById<View>(R.id.v).setOnClickListener {
            if (FastDoubleClickUtil.isFastDoubleClick()) return@setOnClickListener
            val progressBar = findViewById<ProgressBar>(R.id.progressBar)
            if (progressBar.visibility == View.VISIBLE) {
                showToast("正在下载")
            } else {
                postCheck()
            }
        }

        findViewById<TextView>(R.id.tv_agreement).setOnClickListener {
            agreementManagement("KDZX")
        }

        findViewById<TextView>(R.id.tv_privacy).setOnClickListener {
            agreementManagement("KDZXPrivate")
        }
    }

    /**
     * The indicator is hidden on pause, so after the user returns, a tap on v starts a new check
     * even if DownloadManager is still downloading.
     */
    override fun onPause() {
        super.onPause()
        showDownloading(false)
    }

    private fun showDownloading(show: Boolean) {
        findViewById<ProgressBar>(R.id.progressBar).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvLoading).visibility = if (show) View.VISIBLE else View.GONE
    }

    private lateinit var rxPermissions: RxPermissions
    private fun postCheck() {
        if (!NetUtil.isNetworkConnected(this)) {
            val error = getString(R.string.no_net_str)
            showToast(error)
            return
        }

        // The callback gets true only when the permission is granted; false shows rationaleDialog
        // instead of checking.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { granted ->
            if (granted) {
                showLoadingDialog("检查更新中...")
                MyManager.getInstance()
                    .postCheckNewVersion(
                        currentVersion,
                        object :
                            DisposableObserver<PostCheckNewVersionResponse>() {
                            override fun onNext(response: PostCheckNewVersionResponse) {
                                dismissLoadingDialog()
                                if (response.Code == Constants.CODE_SUCCESS) {
                                    val data = response.data
                                    // An empty list means the server has no newer version for
                                    // currentVersion.
                                    if (data!!.isEmpty()) {
                                        showToast("当前已是最新版本")
                                    } else {
                                        // Only the first entry is used. A blank remark is replaced
                                        // by a default release note before the dialog shows it.
                                        downloadUrl = data[0].versionURLUpdated
                                        updateDialig.setReminder(
                                            data[0].remark.ifEmpty { "1.修复已知BUG。" }
                                        ).show()
                                    }
                                } else {
                                    showToast(response.Message)
                                }
                            }

                            // The loading dialog is closed on both success and error, so it cannot
                            // stay on screen after a failed request.
                            override fun onError(e: Throwable) {
                                dismissLoadingDialog()
                                val errorStr = getString(R.string.post_error)
                                showToast(errorStr)
                            }

                            override fun onComplete() {}
                        })
            } else {
                rationaleDialog.show()
            }
        }
    }

    /**
     * This stays empty until postCheck finds an update, and download refuses to run while it is
     * empty.
     */
    var downloadUrl: String = ""
    private fun download() {
        if (!NetUtil.isNetworkConnected(this)) {
            val error = getString(R.string.network_error)
            showToast(error)
            return
        }
        if (downloadUrl.isEmpty()) {
            showToast("下载地址错误")
            return
        }
        // The progress indicator is shown before the enqueue, and in this class only onPause hides
        // it again.
        showDownloading(true)
        val request = DownloadManager.Request(Uri.parse(downloadUrl))
        request.setMimeType("application/vnd.android.package-archive")
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setTitle(resources.getString(R.string.app_name))
        // The file always goes to a fixed name in the app-specific external files directory. Any
        // old copy is deleted first so the destination path is free for the new download.
        val path = "${getExternalFilesDir(null)!!.path}/kdzx.apk"
        if (FileUtil.fileIsExists(path)) FileUtil.deleteFile(path)
        val outFile = File(path)
        request.setDestinationUri(Uri.fromFile(outFile))
        val downloadManager =
            getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The id that enqueue returns is not kept, and nothing here starts the install.
        // VISIBILITY_VISIBLE_NOTIFY_COMPLETED keeps the system notification visible during the
        // download and after it finishes.
        downloadManager.enqueue(request)
    }
}
