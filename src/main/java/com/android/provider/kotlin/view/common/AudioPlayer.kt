/*
 * Constructing an AudioPlayer immediately opens the named asset from the given context and starts
 * playing it through a MediaPlayer kept in mp. Calling stop halts and releases that player and
 * clears mp. A failed start leaves mp null, so a later stop does nothing.
 */
package com.android.provider.kotlin.view.common

import android.content.Context
import android.media.MediaPlayer

import java.io.IOException

class AudioPlayer(name: String, context: Context) {
    var mp: MediaPlayer? = null
    private val fileName: String = name
    var context: Context

    fun playAudio() {
        var ok = false
        mp = MediaPlayer().also {
            // Failures are only printed; the player is then released and mp left null.
            try {
                val fd = context.assets.openFd(fileName)
                try {
                    it.setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
                } finally {
                    fd.close()
                }
                it.prepare()
                it.start()
                it.setVolume(3.toFloat(), 3.toFloat())
                ok = true
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (!ok) it.release()
        }
        if (!ok) mp = null
    }

    fun stop() {
        mp?.stop()
        mp?.release()
        mp = null
    }

    /**
     * The context must be assigned before playAudio runs, because playAudio reads it to open the
     * asset.
     */
    init {
        this.context = context
        playAudio()
    }
}
