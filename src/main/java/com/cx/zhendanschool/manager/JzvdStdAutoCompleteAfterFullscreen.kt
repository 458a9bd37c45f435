/*
 * Extends the JzvdStd player so full-screen start and completion are handled here, while other
 * screen modes defer to the base class. gotoNormalCompletion moves the player from the window's
 * decor view back into the container slot it came from and restores the status bar, orientation
 * and system UI.
 */
package com.cx.zhendanschool.manager

import android.content.Context
import android.media.AudioManager
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.WindowManager
import cn.jzvd.JZMediaInterface
import cn.jzvd.JZUtils
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

/**
 *描述： 播放完成优化类
 */
class JzvdStdAutoCompleteAfterFullscreen : JzvdStd {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * 开始播放
     */
    override fun startVideo() {
        // 1 为全屏状态
        if (screen == SCREEN_FULLSCREEN) {
            // Drops the surface saved in JZMediaInterface before a new texture view is attached.
            JZMediaInterface.SAVED_SURFACE = null
            addTextureView()


            val audioManager =
                context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.requestAudioFocus(
                onAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
            )
            JZUtils.scanForActivity(context).window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            onStatePreparing()
        } else {
            super.startVideo()
        }
    }

    /**
     * 播放完成
     */
    override fun onCompletion() {
        if (screen == SCREEN_FULLSCREEN) {
            // Only the auto-complete state is set; the base completion handling runs just outside
            // full screen.
            onStateAutoComplete()
        } else {
            super.onCompletion()
        }
    }

    /**
     * 退出全屏，回到普通状态
     */
    override fun gotoNormalCompletion() {
        gobakFullscreenTime = System.currentTimeMillis()//记录退出全屏的时间
        val vg = JZUtils.scanForActivity(jzvdContext)
            .getWindow()
            .getDecorView() as ViewGroup//获得的decorview是这个屏幕最底层的viewgroup
        vg.removeView(this)
        textureViewContainer.removeView(textureView)
        // The view at blockIndex is removed before this player is inserted there with its saved
        // layout params, so the index points at the right slot.
        CONTAINER_LIST.last().removeViewAt(blockIndex)
        CONTAINER_LIST.last().addView(this, blockIndex, blockLayoutParams)
        CONTAINER_LIST.pop()
        JZUtils.showStatusBar(jzvdContext)
        JZUtils.setRequestedOrientation(jzvdContext, Jzvd.NORMAL_ORIENTATION)
        JZUtils.showSystemUI(jzvdContext)
    }

}
