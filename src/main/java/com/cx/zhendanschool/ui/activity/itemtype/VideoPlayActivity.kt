/*
 * Shows one video item that arrives in the launching intent and plays it with the Jzvd player. It
 * also lets the user favorite or unfavorite the item, then hands the item back when the screen
 * closes. afterCreate runs the setup steps in order, and each later step reads the videoData that
 * initView fills. The favorite state lives only in videoData.favoriteStatus, and the icon is
 * redrawn from it after each successful request. Both exits, the toolbar arrow and the back key,
 * return the possibly changed item as the "data" extra with RESULT_OK.
 */
package com.cx.zhendanschool.ui.activity.itemtype

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat

import cn.jzvd.Jzvd

import com.cx.zhendanschool.R
import com.cx.zhendanschool.api.bean.home.MusicMaterial
import com.cx.zhendanschool.api.bean.home.PostCancelFavoriteResponseBean
import com.cx.zhendanschool.api.manager.HomeApiManager
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.base.BaseFragment
import com.cx.zhendanschool.manager.JzvdStdAutoCompleteAfterFullscreen
import com.cx.zhendanschool.ui.fragment.home.VideoFragment
import com.cx.zhendanschool.utils.Constants
import com.cx.zhendanschool.utils.FastDoubleClickUtil
import com.cx.zhendanschool.utils.GlideUtils
import com.cx.zhendanschool.utils.LogUtil
import com.cx.zhendanschool.utils.NetUtil
import com.cx.zhendanschool.utils.SPUtil
import com.cx.zhendanschool.utils.ToastUtil

import io.reactivex.rxjava3.observers.DisposableObserver

@SuppressLint("DefaultLocale", "CheckResult")
class VideoPlayActivity : BaseActivity() {

    private lateinit var videoData: MusicMaterial
    private lateinit var jzvdStd: JzvdStdAutoCompleteAfterFullscreen
    /**
     * Order matters: videoData is lateinit and is assigned in initView, so any earlier read of it
     * would throw.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        setListener()
        postHits()
    }

    override fun getLayoutId(): Int = R.layout.fragment_video_item

    override fun getStatusBar(): LinearLayout {
        return findViewById<View>(R.id.status_bar) as LinearLayout
    }

    private fun initView() {
        // The item rides in the intent, which the system keeps when it restores the screen in a
        // new process.
        videoData = intent.getSerializableExtra("Item") as MusicMaterial
        val toolbar: Toolbar = findViewById(R.id.toolbar)

        toolbar.title = videoData.infoTitle

        val content: TextView = findViewById(R.id.tvContent)
        content.text = videoData.remark
    }

    private fun initData() {
        jzvdStd = findViewById(R.id.jz_video)
        // The item's infoOrigin is the source played by the player, and the item's cover is loaded
        // into its poster view on the next line.
        jzvdStd.setUp(videoData.infoOrigin, null, 0)

        GlideUtils.normal(this, videoData.infoCover, jzvdStd.posterImageView)

        // A status of "0" means not favorited; any other value, null included, shows the selected
        // icon.
        setIvCollection(!"0".equals(videoData.favoriteStatus))

        jzvdStd.batteryLevel.visibility = View.GONE
    }

    private fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (FastDoubleClickUtil.isFastDoubleClick()) {
                    return
                }
                // When the player handles the press itself, the screen stays open.
                if (Jzvd.backPress()) {
                    return
                }
                // The same result as onBackPressed, so the caller gets the updated item whichever
                // way the user leaves.
                val intent: Intent = Intent(this@VideoPlayActivity, VideoFragment::class.java)
                intent.putExtra("data", videoData)
                LogUtil.d(videoData.toString())
                this@VideoPlayActivity.setResult(Activity.RESULT_OK, intent)
                this@VideoPlayActivity.finish()
            }
        })
        findViewById<ImageView>(R.id.iv_collection).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (FastDoubleClickUtil.isFastDoubleClick()) {
                    return
                }
                // The current status picks the request, so repeated taps alternate between
                // favoriting and cancelling once each request succeeds. Users who are not logged
                // in get the login dialog instead.
                if (isLogin()) {
                    if ("0".equals(videoData.favoriteStatus)) {
                        postFavorite()
                    } else {
                        postCancelFavorite()
                    }
                } else {
                    showLoginDialog()
                }
            }
        })
    }


    /**
     * @param isCollection 是否收藏
     * 设置收藏的状态
     */
    private fun setIvCollection(isCollection: Boolean) {
        // Both the icon image and the target view are loaded through GlideUtils, the same helper
        // used for the video poster.
        GlideUtils.normal(
            this, if (isCollection) R.mipmap.icon_collection_selectsd
            else R.mipmap.icon_collection_unselected, findViewById(R.id.iv_collection)
        )
    }

    /**
     * 收藏视频
     */
    private fun postFavorite() {
        // Offline taps only show a toast and send no request, so the status and the icon stay
        // unchanged.
        if (!NetUtil.isNetworkConnected(this)) {
            showToast(getString(R.string.network_error))
            return
        }
        HomeApiManager.getInstance().postFavorite(
            SPUtil.getSharedValue("UserID", "-2"),
            videoData.infoID, object :
                DisposableObserver<PostCancelFavoriteResponseBean>() {
                override fun onNext(t: PostCancelFavoriteResponseBean) {
                    if (t.Code == Constants.CODE_SUCCESS) {
                        // The local status and the icon change only on a success code. A failed
                        // request leaves them as they were, so the next tap retries the same call.
                        videoData.favoriteStatus = "1"
                        setIvCollection(true)
                    } else {
                        showToast(t.Message!!)
                    }
                }

                override fun onError(e: Throwable) {
                    showToast("收藏失败")
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * 取消收藏
     */
    private fun postCancelFavorite() {
        if (!NetUtil.isNetworkConnected(this)) {
            showToast(getString(R.string.network_error))
            return
        }
        HomeApiManager.getInstance().postCancelFavorite(
            SPUtil.getSharedValue("UserID", "-2"),
            videoData.infoID, object :
                DisposableObserver<PostCancelFavoriteResponseBean>() {
                override fun onNext(t: PostCancelFavoriteResponseBean) {
                    if (t.Code == Constants.CODE_SUCCESS) {
                        // Mirrors postFavorite: on success the status returns to "0", so the next
                        // tap favorites again.
                        videoData.favoriteStatus = "0"
                        setIvCollection(false)
                    } else {
                        showToast(t.Message!!)
                    }
                }

                override fun onError(e: Throwable) {
                    showToast("收藏失败")
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * 记录阅读次数
     */
    @SuppressLint("CheckResult")
    private fun postHits() {
        // View counting is silent when offline, and a successful response is ignored. Only a
        // request error is reported, as a toast.
        if (!NetUtil.isNetworkConnected(this)) {
            return
        }
        HomeApiManager.getInstance().postHit(
            SPUtil.getSharedValue("UserID", "-2")
            , videoData.infoID,
            object : DisposableObserver<PostCancelFavoriteResponseBean>() {
                override fun onNext(t: PostCancelFavoriteResponseBean) {
                }

                override fun onError(e: Throwable) {
                    ToastUtil.showToast(R.string.post_error)
                }

                override fun onComplete() {
                }
            })
    }

    override fun onBackPressed() {

        if (Jzvd.backPress()) {
            return
        }
        val intent: Intent = Intent(this, VideoFragment::class.java)
        intent.putExtra("data", videoData)
        LogUtil.d(videoData.toString())
        this.setResult(Activity.RESULT_OK, intent)
        // The result must be set before super.onBackPressed finishes the activity.
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Releases all player instances on every pause, so playback stops whenever this screen
        // leaves the foreground.
        Jzvd.releaseAllVideos()
    }

    companion object {
        /**
         * The material last handed to actionStart/actionStartForResult. The screen itself reads
         * the copy in its intent's "Item" extra, which a new process still has.
         */
        lateinit var bean: MusicMaterial

        fun actionStart(context: Context, data: MusicMaterial) {
            val intent = Intent(context, VideoPlayActivity::class.java)
            bean = data
            intent.putExtra("Item", data)
            // The context must be an Activity or the cast throws. Request code 1 is the same one
            // used by actionStartForResult.
            ActivityCompat.startActivityForResult(context as Activity, intent, 1, null)
        }

        fun actionStartForResult(
            activity: Activity, fragment: BaseFragment?, data: MusicMaterial
        ) {
            val intent = Intent(activity, VideoPlayActivity::class.java)
            bean = data
            intent.putExtra("Item", data)
            // With a fragment, the request goes through the fragment so that its own result
            // callback receives the returned item.
            if (fragment != null) {
                fragment.startActivityForResult(intent, 1)
            } else {
                activity.startActivityForResult(intent, 1)
            }
        }
    }

}
