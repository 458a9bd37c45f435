/*
 * Callbacks for following a MediaPlayer through preparing, playback, pause, stop, error and
 * completion.
 */
package com.cx.zhendanschool.ui.activity.itemtype.music

import android.media.MediaPlayer

interface MusicStateInterface {

    fun onPreparing()

    fun onPrepared(mp: MediaPlayer?)

    fun onPause()

    fun onStop()

    fun onstart()

    fun onError(mp: MediaPlayer?, what: Int, extra: Int)

    fun onCompletion(mp: MediaPlayer?)
}
