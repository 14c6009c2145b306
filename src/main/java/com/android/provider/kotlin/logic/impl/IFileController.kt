/*
 * Declares storage handling for images, audio tracks, a database file and zip archives, found in
 * assets or at a Uri. Several lookups return nullable results. Writing the database file, reading
 * image bytes and creating a zip may throw IOException.
 */
package com.android.provider.kotlin.logic.impl

import android.net.Uri

import java.io.File
import java.io.IOException
import java.io.InputStream

interface IFileController {

    fun isExternalStorageWritable(): Boolean

    fun findFileLocation(dir: File, name: String): String?

    fun findZipInAssets(): InputStream?

    fun unzip(path: Uri)

    /**
     * This overload takes an already open stream, such as the one findZipInAssets returns.
     */
    fun unzip(path: InputStream)

    fun fileDBContents(): ByteArray?

    @Throws(IOException::class)
    fun writeDBFile(content: ByteArray)

    fun getAudioTrackFullPath(trackName: String): String?

    fun isAudioTrackAvailable(trackName: String): Boolean

    fun getImageFullPath(imageName: String): String?

    fun isImageAvailable(imageName: String?): Boolean

    /**
     * Declared both to throw IOException and to return null, so callers must handle each case.
     */
    @Throws(IOException::class)
    fun getImageBytes(imageName: String): ByteArray?

    fun removeAudioTrack(trackName: String)

    fun removeImage(imageName: String)

    @Throws(IOException::class)
    fun createZip(path: Uri)

    fun findImageAndDBInZip(path: Uri): Boolean
}
