/*
 * Runs a bound service that owns one MediaPlayer, built in onCreate and released and cleared in
 * onDestroy. Clients reach that player only through the binder that onBind returns, and its
 * getMediaPlayer builds a new player whenever the field is null. The other lifecycle callbacks
 * only log and defer to the base class.
 */
package com.cx.zhendanschool.ui.activity.itemtype.music

import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.os.Binder
import android.os.IBinder

import com.cx.zhendanschool.utils.LogUtil

class MusicService : Service() {
    /**
     * Shared by the service and every binder it hands out; null before onCreate and after
     * onDestroy.
     */
    private var mediaPlayer: MediaPlayer? = null

    init {
        LogUtil.e("MusicService_构造器")
    }

    override fun onCreate() {
        super.onCreate()
        LogUtil.e("MusicService_onCreate")
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtil.e("MusicService_onStartCommand")
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent): IBinder? {
        LogUtil.e("MusicService_onBind")
        // A new binder object per bind, but each one reads and writes this service's single player
        // field.
        return MyBinder()
    }

    override fun onUnbind(intent: Intent): Boolean {
        LogUtil.e("MusicService_onUnbind")
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        LogUtil.e("MusicService_onDestroy")
        if (mediaPlayer != null) {
            mediaPlayer!!.release()
        }
        // Cleared after release, so a later getMediaPlayer call builds a fresh player instead of
        // returning a released one.
        mediaPlayer = null
        super.onDestroy()
    }

    inner class MyBinder : Binder() {
        fun getMediaPlayer(): MediaPlayer {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            }
            return mediaPlayer!!
        }
    }
}
