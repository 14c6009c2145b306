package com.android.provider.kotlin.view.common

import android.content.Context
import android.media.MediaPlayer

import java.io.IOException

class AudioPlayer(name: String, context: Context) {
    var mp: MediaPlayer? = null
    private val fileName: String = name
    var context: Context

    fun playAudio() {
        mp = MediaPlayer().also {
            // Failures are only printed, and mp still holds the unprepared player.
            try {
                val fd = context.assets.openFd(fileName)
                it.setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
                fd.close()
                it.prepare()
                it.start()
                it.setVolume(3.toFloat(), 3.toFloat())
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    fun stop() {
        mp!!.stop()
        mp!!.release()
        mp = null
    }

    /**
     * Construction starts playback at once, reading the named file from the app's assets.
     */
    init {
        this.context = context
        playAudio()
    }
}
