/*
 * Plays a cached list of music tracks on a full-screen player with previous, next, seek,
 * play/pause and favorite controls. The track list and starting index come from aCache under
 * "music_list" and "music_target_position". afterCreate loads them, starts a once-a-second
 * progress timer, then starts and binds MusicService. Once the service is bound, MusicManager gets
 * the service's MediaPlayer, and playback events come back through a MusicStateInterface that
 * updates the play button, the disk rotation and the track info. Every control and callback reads
 * and moves the shared currentIndex, and on back the list with its updated favorite flags is
 * written back to aCache.
 */
package com.cx.zhendanschool.ui.activity.itemtype.music

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.os.IBinder
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import com.cx.zhendanschool.R
import com.cx.zhendanschool.api.bean.home.MusicAcacheBean
import com.cx.zhendanschool.api.bean.home.MusicMaterial
import com.cx.zhendanschool.api.bean.home.PostCancelFavoriteResponseBean
import com.cx.zhendanschool.api.manager.HomeApiManager
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.base.BaseFragment
import com.cx.zhendanschool.utils.Constants
import com.cx.zhendanschool.utils.FastDoubleClickUtil
import com.cx.zhendanschool.utils.GlideUtils
import com.cx.zhendanschool.utils.LogUtil
import com.cx.zhendanschool.utils.NetUtil
import com.cx.zhendanschool.utils.SPUtil
import com.cx.zhendanschool.utils.ToastUtil
import com.cx.zhendanschool.widget.RotateImageView
import com.wang.avi.AVLoadingIndicatorView
import io.reactivex.rxjava3.observers.DisposableObserver
import kotlinx.android.synthetic.main.activity_music_detail.*

class MusicDetailActivity : BaseActivity() {
    // Obtained from MusicManager.getInstance() in initListMusic, which must run before setListener
    // registers callbacks on it and before the service connection uses it.
    private lateinit var musicManager: MusicManager
    private lateinit var acacheBean: MusicAcacheBean
    private var listMusic: MutableList<MusicMaterial> = mutableListOf()
    // Index into listMusic of the track shown and played. last and next keep it within 0 until
    // listMusic.size by wrapping.
    private var currentIndex: Int = 0 //current position
    // Play-button states passed to setPlayImageView, which only compares them for equality, so the
    // three values just need to differ.
    private var PLAY_STATE_PLAYING = 0
    private val PLAY_STATE_PAUSE = 1
    private val PLAY_STATE_LOADING = 2
    // Set by onError and cleared by onstart, so a completion event that follows an error does not
    // jump to the next track.
    private var isError: Boolean = false
    // True means play() must load the track with firstStart instead of resuming with start. It is
    // cleared once the player reports prepared and set again after completion or error.
    private var firstPlay: Boolean = true

    companion object {
        fun actionStart(context: Context) {
            val intent = Intent(context, MusicDetailActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * The screen opens only when both cache keys exist, because initListMusic reads them
         * without fallback. Request code 2 is used in both branches, and starting from the
         * fragment sends the result to that fragment.
         */
        fun actionStartForResult(activity: Activity, fragment: BaseFragment?) {
            if (aCache.getAsObject("music_list") == null || aCache
                    .getAsString("music_target_position") == null
            ) {
                ToastUtil.showToast("缓存失败，暂不能播放")
                return
            }
            val intent = Intent(activity, MusicDetailActivity::class.java)
            if (fragment != null) {
                fragment.startActivityForResult(intent, 2)
            } else {
                activity.startActivityForResult(intent, 2)
            }
        }
    }

    private val serviceConnection = object : ServiceConnection {
        // The service owns the MediaPlayer, and this screen drives it through MusicManager. If the
        // service is already playing, the current track is left running instead of being restarted
        // from listMusic[currentIndex].
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            LogUtil.e("onServiceConnected")
            musicManager.initMediaPlayer((service as MusicService.MyBinder).getMediaPlayer())
            if (!musicManager.isPlaying) {
                musicManager.firstStart(listMusic[currentIndex].infoOrigin)
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            LogUtil.e("onServiceDisconnected")
        }

    }

    // initListMusic must run first, because initView and the service callback both index
    // listMusic[currentIndex]. onServiceConnected is delivered later on the main thread, so the
    // listeners from setListener are already registered when it runs.
    override fun afterCreate(savedInstanceState: Bundle?) {
        initListMusic()
        initView()
        initService()
        setListener()
    }

    private fun initListMusic() {
        musicManager = MusicManager.getInstance()
        acacheBean = aCache.getAsObject("music_list") as MusicAcacheBean
        if (acacheBean != null) listMusic.addAll(acacheBean.list)
        LogUtil.d("aCache.getAsString(Constants.Acache.MUSIC_TARGET_POSITION) ${aCache.getAsString("music_target_position")}")
        // The position is stored as a string and parsed with toInt. It indexes listMusic directly,
        // so it must lie within the cached list.
        currentIndex = aCache.getAsString("music_target_position").toInt()
        // The timer starts before the service is bound. Its ticks only update the UI while the
        // player reports isPlaying.
        countDownTimer.start()
    }

    private fun initView() {
        tv_title.text = listMusic[currentIndex].infoTitle
    }

    // Starting the service as well as binding it keeps it running apart from the binding.
    // onDestroy undoes both steps.
    private fun initService() {
        startService(Intent(this, MusicService::class.java))
        bindService(Intent(this, MusicService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
    }

    private fun setListener() {
        iv_left.setOnClickListener {
            if (FastDoubleClickUtil.isFastDoubleClick()) return@setOnClickListener
            onBackPressed()
        }

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            // The seek is applied only when the thumb is released, not on every progress change.
            // If playback is paused, play() then resumes it, or loads the track if it was never
            // prepared.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                musicManager.sekTo(seekBar.progress)
                if (!musicManager.isPlaying) {
                    play()
                }
            }
        })

        musicManager.setMusicStateInterface(object : MusicStateInterface {
            override fun onPreparing() {
                setPlayImageView(PLAY_STATE_LOADING)
                // currentIndex has already moved when a new track starts preparing, so the title,
                // cover, background and favorite icon are redrawn here.
                refreshMusicInfoView()
            }

            // The duration is known only after prepare, so the total-time label is filled here.
            override fun onPrepared(mp: MediaPlayer?) {
                firstPlay = false
                tv_duration.text = millisecond2minute(musicManager.duration)
            }

            override fun onstart() {
                isError = false
                setDiskRotate(true)
                setPlayImageView(PLAY_STATE_PLAYING)
            }

            override fun onPause() {
                setPlayImageView(PLAY_STATE_PAUSE)
                setDiskRotate(false)
            }

            override fun onStop() {
                setPlayImageView(PLAY_STATE_PAUSE)
                setDiskRotate(false)
            }

            // firstPlay goes back to true so the next track is loaded fresh. With fewer than two
            // tracks, next() only shows a toast and playback stays stopped.
            override fun onCompletion(mp: MediaPlayer?) {
                if (!isError) {
                    firstPlay = true
                    setPlayImageView(PLAY_STATE_PAUSE)
                    setDiskRotate(false)
                    next()
                }
            }

            // Marks the error so the completion event that may follow does not advance. The next
            // play() retries the current track with firstStart.
            override fun onError(mp: MediaPlayer?, what: Int, extra: Int) {
                isError = true
                firstPlay = true
                showToast("出错啦~")
                setPlayImageView(PLAY_STATE_PAUSE)
                setDiskRotate(false)
            }
        })

        iv_last.setOnClickListener {
            if (FastDoubleClickUtil.isFastDoubleClick()) return@setOnClickListener
            last()
        }
        iv_play.setOnClickListener {
            if (FastDoubleClickUtil.isFastDoubleClick()) return@setOnClickListener
            play()
        }
        iv_next.setOnClickListener {
            if (FastDoubleClickUtil.isFastDoubleClick()) return@setOnClickListener
            next()
        }
        // A favoriteStatus of "0" means not favorited, and any other value counts as favorited,
        // matching refreshMusicInfoView.
        iv_collection.setOnClickListener {
            if (FastDoubleClickUtil.isFastDoubleClick()) return@setOnClickListener
            if (isLogin()) {
                if ("0" == listMusic[currentIndex].favoriteStatus) postFavorite() else postCancelFavorite()
            } else {
                showLoginDialog()
            }
        }
    }

    // The user id comes from SPUtil with "-2" as its default. On success the flag is set to "1"
    // and only the icon is redrawn. The cache gets the new flag when onBackPressed saves the list.
    private fun postFavorite() {
        if (!NetUtil.isNetworkConnected(this)) {
            showToast(getString(R.string.network_error))
            return
        }
        HomeApiManager.getInstance().postFavorite(
            SPUtil.getSharedValue("UserID", "-2"),
            listMusic[currentIndex].infoID,
            object : DisposableObserver<PostCancelFavoriteResponseBean>() {
                override fun onNext(t: PostCancelFavoriteResponseBean) {
                    if (t.Code == Constants.CODE_SUCCESS) {
                        listMusic[currentIndex].favoriteStatus = "1"
                        setIvCollection(true)
                    } else {
                        showToast(t.Message)
                    }

                }

                override fun onError(e: Throwable) {
                    showToast("收藏失败")
                }

                override fun onComplete() {
                }

            }
        )
    }

    // Mirror of postFavorite: on success the flag becomes "0" and the unselected icon is shown.
    private fun postCancelFavorite() {
        if (!NetUtil.isNetworkConnected(this)) {
            showToast(getString(R.string.network_error))
            return
        }
        HomeApiManager.getInstance().postCancelFavorite(
            SPUtil.getSharedValue("UserID", "-2"),
            listMusic[currentIndex].infoID,
            object : DisposableObserver<PostCancelFavoriteResponseBean>() {
                override fun onNext(t: PostCancelFavoriteResponseBean) {
                    if (t.Code == Constants.CODE_SUCCESS) {
                        listMusic[currentIndex].favoriteStatus = "0"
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

            }
        )
    }

    // firstStart reloads the chosen track, and its onPreparing callback redraws the title, cover
    // and favorite icon. The player is stopped first only if it is playing.
    private fun last() {
        if (listMusic.size < 2) {
            showToast("没有啦~")
            return
        } else {
            // wrap around to the end of the list
            if (--currentIndex < 0) currentIndex += listMusic.size
        }
        if (musicManager.isPlaying) musicManager.stop()
        musicManager.firstStart(listMusic[currentIndex].infoOrigin)
    }

    // Same flow as last but moving forward. It is also called from onCompletion for automatic
    // advance.
    private fun next() {
        if (listMusic.size < 2) {
            showToast("没有啦~")
            return
        } else {
            // Example: currentIndex 2 with 3 tracks becomes 3, then 0.
            if (++currentIndex >= listMusic.size) currentIndex %= listMusic.size
        }
        if (musicManager.isPlaying) musicManager.stop()
        musicManager.firstStart(listMusic[currentIndex].infoOrigin)
    }

    // Both the cover and the disk image spin or stop together.
    private fun setDiskRotate(rotate: Boolean) {
        iv_music_img.setRotate(rotate)
        iv_disk.setRotate(rotate)
    }

    // The blurred cover fills the background, and the favorite icon follows the track's
    // favoriteStatus.
    private fun refreshMusicInfoView() {
        tv_title.text = listMusic[currentIndex].infoTitle
        GlideUtils.musicDisk(this@MusicDetailActivity, listMusic[currentIndex].infoCover, iv_music_img)
        GlideUtils.musicDisk(this@MusicDetailActivity, R.mipmap.icon_music_disk, iv_disk)
        GlideUtils.blur(this@MusicDetailActivity, listMusic[currentIndex].infoCover, iv_bg)
        setIvCollection("0" != listMusic[currentIndex].favoriteStatus)
    }

    private fun setIvCollection(isCollection: Boolean) {
        GlideUtils
            .normal(this, if (isCollection) R.mipmap.icon_collection_selectsd else R.mipmap.icon_collection_unselected, iv_collection)
    }

    // The total of 100000000 ms with a 1000 ms interval is about 27.8 hours of ticks, so the timer
    // serves as a once-per-second poll of the player position for the whole visit. onDestroy
    // cancels it.
    private val countDownTimer = object : CountDownTimer(100000000, 1000) {
        override fun onFinish() {
        }

        override fun onTick(millisUntilFinished: Long) {
            if (musicManager.isPlaying) {
                seekBar.max = musicManager.duration
                seekBar.progress = musicManager.currentPosition
                tv_current.text = millisecond2minute(musicManager.currentPosition)
            }
        }
    }

    // Loading hides the play button and shows the spinner. Playing shows the pause icon, and
    // paused shows the play icon, both with the spinner hidden.
    private fun setPlayImageView(state: Int) {
        if (state == PLAY_STATE_PLAYING) {
            aiv_loading.hide()
            GlideUtils.normal(this@MusicDetailActivity, R.mipmap.icon_music_pause, iv_play)
            iv_play.visibility = View.VISIBLE
        } else if (state == PLAY_STATE_PAUSE) {
            aiv_loading.hide()
            GlideUtils.normal(this@MusicDetailActivity, R.mipmap.icon_music_play, iv_play)
            iv_play.visibility = View.VISIBLE
        } else if (state == PLAY_STATE_LOADING) {
            aiv_loading.visibility = View.VISIBLE
            aiv_loading.show()
            iv_play.visibility = View.GONE
        }
    }

    private fun millisecond2minute(millisecond: Int): String {
        // Formats the value as minutes and seconds, whatever the time zone. Example: 125000 ms
        // gives "02:05", 3725000 ms gives "62:05".
        return String.format("%02d:%02d", millisecond / 60000, millisecond / 1000 % 60)
    }

    // Toggles playback: pauses if playing, otherwise loads the track when firstPlay is set, or
    // else resumes the prepared player.
    private fun play() {
        if (musicManager.isPlaying) {
            musicManager.pause()
        } else {
            if (firstPlay) {
                musicManager.firstStart(listMusic[currentIndex].infoOrigin)
            } else {
                musicManager.start()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_music_detail
    }

    // unbindService throws if the connection was never bound, so that exception is swallowed.
    // Stopping the service ends playback, and removing the state listener keeps player events from
    // reaching this destroyed screen.
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer.cancel()
        try {
            unbindService(serviceConnection)
        } catch (e: Exception) {
        }
        stopService(Intent(this, MusicService::class.java))
        musicManager.removeMusicStateInterface()
    }

    // Saves the list with 2592000 as its lifetime (30 days if counted in seconds), so favorite
    // changes made here reach the caller, then reports RESULT_OK.
    override fun onBackPressed() {
        aCache.put("music_list", MusicAcacheBean(listMusic), 2592000)
        setResult(Activity.RESULT_OK)
        if (!musicManager.isPlaying) musicManager.stop()
        super.onBackPressed()
    }

    // The base activity uses this view for the status bar area.
    override fun getStatusBar(): LinearLayout {
        return findViewById<View>(R.id.status_bar) as LinearLayout
    }
}
