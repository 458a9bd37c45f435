/*
 * Shows a locally stored PDF for the material item passed in the "MusicItem" extra, and lets the
 * user add or remove that item as a favorite on the server. afterCreate reads the item and sets
 * the title and favorite icon, then loads the PDF and wires the click handlers. The item's
 * favoriteStatus string is the shared state that decides which request a tap sends, and the
 * success callbacks rewrite it together with the icon. Leaving by the back icon or the system back
 * key hands the item, with its current status, back to the caller as "data" with RESULT_OK.
 */
package com.cx.zhendanschool.ui.activity.itemtype

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.cx.zhendanschool.R
import com.cx.zhendanschool.api.bean.home.MusicMaterial
import com.cx.zhendanschool.api.bean.home.PostCancelFavoriteResponseBean
import com.cx.zhendanschool.api.manager.HomeApiManager
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.utils.Constants
import com.cx.zhendanschool.utils.FastDoubleClickUtil
import com.cx.zhendanschool.utils.GlideUtils
import com.cx.zhendanschool.utils.LogUtil
import com.cx.zhendanschool.utils.NetUtil
import com.cx.zhendanschool.utils.SPUtil
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle

import io.reactivex.rxjava3.observers.DisposableObserver

import kotlinx.android.synthetic.main.activity_pdf.*

import java.io.File

class PDFActivity : BaseActivity() {

    /**
     * Assigned only in initView, so nothing may read it before initView has run.
     */
    private lateinit var item: MusicMaterial

    /**
     * initView must come first because initPdf and both click handlers read item.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        initPdf()
        setListener()
    }

    override fun getStatusBar(): LinearLayout {
        return findViewById<View>(R.id.status_bar) as LinearLayout
    }

    private fun initView() {
        item = getMusicItem(intent)
        tv_title.text = item.infoTitle
        // Any status other than "0", for example "1", shows the selected icon.
        setIvCollection(item.favoriteStatus != "0")
    }

    private fun initPdf() {
        // The PDF is opened from the local copy named after the item title
        val path = "${Environment.getExternalStorageDirectory().absolutePath}/口袋咨询/${item.infoTitle}.pdf"
        // Swiping is turned off, annotations are drawn, a DefaultScrollHandle is attached, and
        // pages are spaced 10 apart.
        pdfView.fromFile(File(path))
            .enableSwipe(false)
            .enableAnnotationRendering(true)
            .scrollHandle(DefaultScrollHandle(this))
            .spacing(10)
            .load()
    }

    private fun setListener() {
        // Returns the item with its latest favorite status, so a caller that started this screen
        // for a result can update its own copy.
        iv_left.setOnClickListener {
            // A click that FastDoubleClickUtil flags is dropped, so a quick second tap does not
            // finish twice.
            if (FastDoubleClickUtil.isFastDoubleClick()) return@setOnClickListener
            val intent = Intent()
            intent.putExtra("data", item)
            LogUtil.d(item.toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        iv_right.setOnClickListener {
            if (FastDoubleClickUtil.isFastDoubleClick()) return@setOnClickListener

            // Status "0" sends an add request and any other value sends a cancel, so a status of
            // "1" toggles back to "0" once the server confirms.
            if (isLogin()) {
                if ("0" == item.favoriteStatus) {
                    postFavorite()
                } else {
                    postCancelFavorite()
                }
            } else {
                showLoginDialog()
            }
        }
    }

    /**
     * The boolean only picks the drawable, and GlideUtils loads it into iv_right.
     */
    private fun setIvCollection(isCollection: Boolean) {
        GlideUtils.normal(this, if (isCollection) {
            R.mipmap.icon_collection_selectsd
        } else {
            R.mipmap.icon_collection_unselected
        }, iv_right)
    }

    @SuppressLint("CheckResult")
    private fun postFavorite() {
        // When offline, no request is sent and the status stays as it was.
        if (!NetUtil.isNetworkConnected(this@PDFActivity)) {
            showToast(getString(R.string.network_error))
            return
        }
        // Falls back to "-2" when no UserID is stored.
        // Kept in disposables, so a reply after the screen is destroyed reaches it no more.
        disposables.add(HomeApiManager.getInstance().postFavorite(SPUtil.getSharedValue("UserID", "-2")!!, item.infoID, object : DisposableObserver<PostCancelFavoriteResponseBean>() {
            override fun onNext(t: PostCancelFavoriteResponseBean) {
                // Only the success code changes the local status and icon; any other code shows
                // the server's Message and leaves both unchanged.
                if (t.Code == Constants.CODE_SUCCESS) {
                    item.favoriteStatus = "1"
                    setIvCollection(true)
                } else {
                    showToast(t.Message)
                }
            }

            // Transport or parsing errors show a fixed toast and leave the status as it was.
            override fun onError(e: Throwable) {
                showToast("收藏失败")
            }

            override fun onComplete() {

            }
        }))
    }

    @SuppressLint("CheckResult")
    private fun postCancelFavorite() {
        if (!NetUtil.isNetworkConnected(this@PDFActivity)) {
            showToast(getString(R.string.network_error))
            return
        }
        // Mirrors postFavorite, but a success resets the status to "0" and shows the unselected
        // icon.
        disposables.add(HomeApiManager.getInstance().postCancelFavorite(SPUtil.getSharedValue("UserID", "-2")!!, item.infoID, object : DisposableObserver<PostCancelFavoriteResponseBean>() {
            override fun onNext(t: PostCancelFavoriteResponseBean) {
                if (t.Code == Constants.CODE_SUCCESS) {
                    item.favoriteStatus = "0"
                    setIvCollection(false)
                } else {
                    showToast(t.Message)
                }
            }

            override fun onError(e: Throwable) {
                showToast("取消收藏失败")
            }

            override fun onComplete() {

            }
        }))
    }

    /**
     * Gives the same result as the back icon, but without the double-click check.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("data", item)
        LogUtil.d(item.toString())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pdf
    }

    companion object {
        /**
         * Starts without a result, so any favorite change is not reported back to this caller.
         */
        fun actionStart(context: Context , musicItem: MusicMaterial) {
            val intent = Intent(context , PDFActivity::class.java)
            intent.putExtra("MusicItem" , musicItem)
            context.startActivity(intent)
        }

        /**
         * Request code 4 sends the "data" result to this fragment's onActivityResult.
         */
        fun actionStart(fragment: Fragment , item: MusicMaterial) {
            val intent = Intent(fragment.requireContext() , PDFActivity::class.java)
            intent.putExtra("MusicItem" , item)
            fragment.startActivityForResult(intent, 4, null)
        }

        /**
         * Also uses request code 4, so the result reaches the calling activity's onActivityResult.
         */
        fun actionStart(activity: Activity , item: MusicMaterial) {
            val intent = Intent(activity , PDFActivity::class.java)
            intent.putExtra("MusicItem" , item)
            activity.startActivityForResult(intent, 4, null)
        }

        /**
         * Every caller must put a MusicMaterial under "MusicItem"; if the extra is missing, the
         * cast throws.
         */
        fun getMusicItem(intent: Intent): MusicMaterial = intent.getSerializableExtra("MusicItem") as MusicMaterial
    }
}
