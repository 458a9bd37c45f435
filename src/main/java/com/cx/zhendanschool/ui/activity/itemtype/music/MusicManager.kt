/*
 * Wraps one shared MediaPlayer for the app and reports its state changes to a single optional
 * listener. initMediaPlayer must be called first, because most methods dereference the player with
 * !! and throw if it is missing. firstStart loads a url asynchronously and starts playback itself
 * once preparation finishes. pause, start and stop then drive the same player and notify the
 * listener.
 */
package com.cx.zhendanschool.ui.activity.itemtype.music

import android.media.AudioManager
import android.media.MediaPlayer

import com.cx.zhendanschool.utils.LogUtil

import kotlin.LazyThreadSafetyMode

class MusicManager private constructor() {

    companion object {

        /**
         * Created on the first getInstance call; the synchronized lazy makes concurrent first
         * calls share one instance.
         */
        private val single: MusicManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            MusicManager()
        }

        fun getInstance() = single
    }

    private var musicStateInterface: MusicStateInterface? = null

    private var mediaPlayer: MediaPlayer? = null

    fun initMediaPlayer(mediaPlayer: MediaPlayer?) {
        this.mediaPlayer = mediaPlayer
    }

    fun firstStart(url: String?) {
        // Reset returns the player to the idle state, so a new data source can be set even while
        // another track is loaded.
        mediaPlayer!!.reset()
        try {
            mediaPlayer!!.setDataSource(url)
            mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer!!.prepareAsync()
            if(musicStateInterface != null){
                musicStateInterface!!.onPreparing()
                LogUtil.e("MusicManager_onPreparing")
            }
            mediaPlayer!!.setOnPreparedListener { mp ->
                LogUtil.e("MusicManager_onPrepared")
                musicStateInterface?.onPrepared(mp)
                start()
            }
            mediaPlayer!!.setOnCompletionListener { mp ->
                LogUtil.e("MusicManager_onCompletion")
                musicStateInterface?.onCompletion(mp)
            }
            // Returning false marks the error as unhandled, and MediaPlayer then also calls the
            // completion listener.
            mediaPlayer!!.setOnErrorListener { mp, what, extra ->
                LogUtil.e("MusicManager_onError")
                musicStateInterface?.onError(mp, what, extra)
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    val isPlaying: Boolean get() {
        // Returns false instead of throwing when the player is missing or in a state where
        // isPlaying is not allowed.
        try{
            return mediaPlayer!!.isPlaying()
        } catch (e: Exception){
            LogUtil.e("mediaPlayer.isPlaying()："+e.message)
        }
        return false
    }

    val duration: Int
        get() = mediaPlayer!!.duration

    val currentPosition: Int
        get() = mediaPlayer!!.currentPosition

    fun pause(){
        mediaPlayer!!.pause()
        if(musicStateInterface != null){
            musicStateInterface!!.onPause()
            LogUtil.e("MusicManager_onPause")
        }
    }

    fun start(){
        if(mediaPlayer != null){
            mediaPlayer!!.start()
            if(musicStateInterface != null){
                musicStateInterface!!.onstart()
                LogUtil.e("MusicManager_onstart")
            }
        }
    }

    fun stop(){
        mediaPlayer!!.stop()
        if(musicStateInterface != null){
            musicStateInterface!!.onStop()
            LogUtil.e("MusicManager_onStop")
        }
    }

    /**
     * Takes a position in milliseconds, the same unit as duration and currentPosition.
     */
    fun sekTo(progress: Int){
        mediaPlayer!!.seekTo(progress)
    }

    fun setMusicStateInterface(musicStateInterface: MusicStateInterface?) {
        this.musicStateInterface = musicStateInterface
    }

    fun removeMusicStateInterface(){
        this.musicStateInterface = null
    }

    /**
     * Stops playback like stop but does not notify the listener.
     */
    fun stopWithoutListener() {
        mediaPlayer!!.stop()
    }
}
