package com.android.provider.kotlin.logic.controller

import android.content.Context
import android.net.Uri
import android.os.Environment
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IFileController
import com.android.provider.kotlin.view.common.Logger
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

class FileController(context: Context) : IFileController {

    private val DB_FILENAME = "encrypted.data"
    val TEMP_FOLDER = "temp"
    private val BUFFER_SIZE = 2048
    val FILE_NAME = "SM23"
    private var context: Context? = context

    fun setContext(context: Context) {
        this.context = context
    }

    override fun isExternalStorageWritable(): Boolean {
        val state = Environment.getExternalStorageState()
        return Environment.MEDIA_MOUNTED == state
    }

    override fun fileDBContents(): ByteArray? {
        val location = File(context!!.getExternalFilesDir(TEMP_FOLDER), DB_FILENAME)
        try {
            val fin = FileInputStream(location)
            val bos = ByteArrayOutputStream()
            val buf = ByteArray(1024)
            var readNum: Int
            while ((fin.read(buf)).also { readNum = it } != -1) {
                bos.write(buf, 0, readNum)
            }
            bos.flush()
            bos.close()
            fin.close()
            return bos.toByteArray()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    override fun isImageAvailable(imageUrl: String?): Boolean {
        if (imageUrl.isNullOrEmpty()) {
            return false
        }

        val localRoute = context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        if (File(localRoute, imageUrl).exists()) {
            return true
        }

        return File(imageUrl).exists()
    }

    override fun getImageFullPath(imageUrl: String): String {
        val localRoute = context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        var fileToVerify = File(localRoute, imageUrl)
        if (fileToVerify.exists()) {
            return fileToVerify.absolutePath
        }

        fileToVerify = File(imageUrl)
        if (fileToVerify.exists()) {
            return fileToVerify.absolutePath
        }
        return ""
    }

    override fun getImageBytes(imageUrl: String): ByteArray {
        val localRoute = context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        var fileToRead = File(localRoute, imageUrl)
        val size = fileToRead.length().toInt()
        val bytes = ByteArray(size)
        DataInputStream(FileInputStream(fileToRead)).use { it.readFully(bytes, 0, size) }
        return bytes
    }

    override fun removeImage(imageUrl: String) {
        val localRoute = context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        var fileToVerify = File(localRoute, imageUrl)
        if (fileToVerify.exists()) {
            fileToVerify.delete()
        }else {
            fileToVerify = File(imageUrl)
            if (fileToVerify.exists()) {
                fileToVerify.delete()
            }
        }
    }

    override fun writeDBFile(encryptedData: ByteArray) {
        val fileDB = File(context!!.getExternalFilesDir(TEMP_FOLDER), DB_FILENAME)
        if (!fileDB.exists()) {
            if(!fileDB.createNewFile()) {
                throw IOException(context!!.getString(R.string.the_db_file_could_not_be_created))
            }
        }
        val fileOutputStream = FileOutputStream(fileDB, false)
        fileOutputStream.write(encryptedData)
        fileOutputStream.close()
    }

    override fun findFileLocation(dir: File, pattern: String): String? {
        var location: String? = null
        val filesList = dir.listFiles()
        if (filesList != null) {
            var i = 0
            while (i < filesList.size && location == null) {
                if (filesList[i].isDirectory) {
                    location = findFileLocation(filesList[i], pattern)
                } else if (filesList[i].getName().contains(pattern)) {
                    location = filesList[i].parent
                }
                i++
            }
        }
        return location
    }

    override fun createZip(path: Uri) {
        val output: OutputStream = BufferedOutputStream(
            context!!.contentResolver.openOutputStream(path)!!
        )
        val zipOutputStream = ZipOutputStream(output)
        try {

        // Compressing the first image into the zip file
        val directory = context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        val listOfImages = directory.listFiles()!!
        if (listOfImages.size > 0) {
            val fileToCompress = listOfImages[0]
            val data = ByteArray(BUFFER_SIZE)

            val inputStream: InputStream = BufferedInputStream(
                FileInputStream(fileToCompress), BUFFER_SIZE
            )
            val entry = ZipEntry(fileToCompress.name)
            zipOutputStream.putNextEntry(entry)
            var count: Int

            inputStream.use {
                while ((inputStream.read(data, 0, BUFFER_SIZE).also { count = it }) != -1) {
                    zipOutputStream.write(data, 0, count)
                }
            }
        }

        val fileToCompress = File(context!!.getExternalFilesDir(TEMP_FOLDER), DB_FILENAME)
        val data = ByteArray(BUFFER_SIZE)

        val inputStream: InputStream = BufferedInputStream(
            FileInputStream(fileToCompress), BUFFER_SIZE
        )
        val entry = ZipEntry(fileToCompress.name)
        zipOutputStream.putNextEntry(entry)
        var count: Int

        inputStream.use {
            while ((inputStream.read(data, 0, BUFFER_SIZE).also { count = it }) != -1) {
                zipOutputStream.write(data, 0, count)
            }
        }
        } finally {
            zipOutputStream.close()
        }
    }

    override fun unzip(path: Uri) {
        try {
            val buffer = ByteArray(BUFFER_SIZE)

            val content = context!!.contentResolver.openInputStream(path)!!
            val zipInputStream = ZipInputStream(
                BufferedInputStream(content, BUFFER_SIZE)
            )
            try {

            var zipEntry: ZipEntry? = zipInputStream.nextEntry
            while (zipEntry != null) {
                if (!zipEntry.isDirectory) {
                    val targetFolder =
                        if (zipEntry.name.contains(".jpg"))
                            context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                        else
                            context!!.getExternalFilesDir(TEMP_FOLDER)
                    val fileToUnzip = File(targetFolder, zipEntry.name)
                    if (!isInsideFolder(targetFolder, fileToUnzip)) {
                        zipEntry = zipInputStream.nextEntry
                        continue
                    }
                    if (fileToUnzip.exists())
                        fileToUnzip.delete()
                    val buf = BufferedOutputStream(FileOutputStream(fileToUnzip, false), BUFFER_SIZE)

                    var readNum: Int
                    buf.use {
                        while ((zipInputStream.read(buffer, 0, BUFFER_SIZE)).also { readNum = it } != -1) {
                            buf.write(buffer, 0, readNum)
                        }
                        buf.flush()
                    }
                    zipInputStream.closeEntry()
                }
                zipEntry = zipInputStream.nextEntry
            }
            } finally {
                zipInputStream.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun findImageAndDBInZip(uri: Uri): Boolean {
        try {
            val content = context!!.contentResolver.openInputStream(uri)!!
            val zipInputStream = ZipInputStream(
                BufferedInputStream(content, BUFFER_SIZE)
            )
            try {

            var containsImage = false
            var containsDB = false

            var zipEntry: ZipEntry? = zipInputStream.nextEntry
            while (zipEntry != null) {
                if (zipEntry.name.contains(".jpg")) {
                    containsImage = true
                } else if (zipEntry.name == DB_FILENAME) {
                    containsDB = true
                }

                if (containsImage && containsDB) {
                    return true
                }
                zipEntry = zipInputStream.nextEntry
            }
            } finally {
                zipInputStream.close()
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return false
    }

    override fun findZipInAssets(): InputStream? {
        return try {
            context!!.assets.open(FILE_NAME)
        } catch (e: IOException) {
            Logger.e("Failed to get asset file list. $e")
            null
        }
    }

    override fun unzip(input: InputStream) {
        try {
            val buffer = ByteArray(BUFFER_SIZE)

            val zipInputStream = ZipInputStream(
                BufferedInputStream(input, BUFFER_SIZE)
            )

            var zipEntry: ZipEntry? = zipInputStream.nextEntry
            while (zipEntry != null) {
                if (!zipEntry.isDirectory) {
                    val targetFolder =
                        if (zipEntry.name.contains(".jpg"))
                            context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                        else
                            context!!.getExternalFilesDir(TEMP_FOLDER)
                    val fileToUnzip = File(targetFolder, zipEntry.name)
                    if (!isInsideFolder(targetFolder, fileToUnzip)) {
                        zipEntry = zipInputStream.nextEntry
                        continue
                    }
                    if (fileToUnzip.exists())
                        fileToUnzip.delete()
                    val buf = BufferedOutputStream(FileOutputStream(fileToUnzip, false), BUFFER_SIZE)

                    var readNum: Int
                    buf.use {
                        while ((zipInputStream.read(buffer, 0, BUFFER_SIZE)).also { readNum = it } != -1) {
                            buf.write(buffer, 0, readNum)
                        }
                        buf.flush()
                    }
                    zipInputStream.closeEntry()
                }
                zipEntry = zipInputStream.nextEntry
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun isInsideFolder(folder: File?, file: File): Boolean {
        val basePath = (folder ?: File("")).canonicalPath
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return file.canonicalPath.startsWith(prefix)
    }

    override fun isAudioTrackAvailable(audioUrl: String): Boolean {
        val localRoute = context!!.getExternalFilesDir(Environment.DIRECTORY_MUSIC)
        if (File(localRoute, audioUrl).exists()) {
            return true
        }

        return File(audioUrl).exists()
    }

    override fun getAudioTrackFullPath(audioUrl: String): String {
        val localRoute = context!!.getExternalFilesDir(Environment.DIRECTORY_MUSIC)
        var fileToVerify = File(localRoute, audioUrl)
        if (fileToVerify.exists()) {
            return fileToVerify.absolutePath
        }

        fileToVerify = File(audioUrl)
        if (fileToVerify.exists()) {
            return fileToVerify.absolutePath
        }
        return ""
    }

    override fun removeAudioTrack(audioUrl: String) {
        val localRoute = context!!.getExternalFilesDir(Environment.DIRECTORY_MUSIC)
        var fileToVerify = File(localRoute, audioUrl)
        if (fileToVerify.exists()) {
            fileToVerify.delete()
        }else {
            fileToVerify = File(audioUrl)
            if (fileToVerify.exists()) {
                fileToVerify.delete()
            }
        }
    }
}
