package com.android.provider.kotlin.logic.sync

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import com.android.provider.kotlin.view.common.Logger
import java.net.URISyntaxException

class ExcelImportProductTask(
        val context: Context,
        val url : String,
        val providerBD: UserEntity,
        val view : ExcelImportProductListener?): AsyncTask<Void, Void, Boolean>(){

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var  productsList: List<ProductEntity>


    private fun isNumericFloat(str: String): Boolean {
        Logger.e(str)
        try {
            // Float parsing also accepts "NaN", "Infinity" and surrounding whitespace, so these
            // count as numeric.
            str.toFloat()
        } catch (e: NumberFormatException) {
            return false
        }
        return true
    }

    private fun isNumericInteger(str: String): Int {
        Logger.e(str)
        // Returns -1 for any text that is not a number, so a cell holding "-1" cannot be told
        // apart from a non-numeric one.
        return try {
            str.toInt()
        } catch (e: NumberFormatException) {
            try {
                // A decimal string falls back to a float that is truncated toward zero, so "3.0"
                // gives 3 and "2.9" gives 2.
                str.toFloat().toInt().toString().toInt()
            } catch (e: NumberFormatException) {
                -1
            }
        }

    }

    private fun getColumnNameV1(): ArrayList<String> {
        val columnNames : ArrayList<String> = ArrayList()
        columnNames.add("codProv")
        columnNames.add("esName")
        columnNames.add("enName")
        columnNames.add("esDescription")
        columnNames.add("enDescription")
        columnNames.add("price")
        columnNames.add("stock")
        columnNames.add("mark")
        columnNames.add("idCategory")
        columnNames.add("provinces")
        columnNames.add("pathImage")
        return columnNames
    }

    private fun getColumnNameV2(): ArrayList<String> {
        val columnNames : ArrayList<String> = ArrayList()
        columnNames.add("codProv")
        // V2 inserts productName as the second column. Every later version keeps V2's order and
        // only appends new columns at the end.
        columnNames.add("productName")
        columnNames.add("esName")
        columnNames.add("enName")
        columnNames.add("esDescription")
        columnNames.add("enDescription")
        columnNames.add("price")
        columnNames.add("stock")
        columnNames.add("mark")
        columnNames.add("idCategory")
        columnNames.add("provinces")
        columnNames.add("pathImage")
        columnNames.add("deliveryDate")
        columnNames.add("showDescriptionInVoucher")
        columnNames.add("alternativeCategories")
        return columnNames
    }

    private fun getColumnNameV3(): ArrayList<String> {
        val columnNames : ArrayList<String> = ArrayList()
        columnNames.add("codProv")
        columnNames.add("productName")
        columnNames.add("esName")
        columnNames.add("enName")
        columnNames.add("esDescription")
        columnNames.add("enDescription")
        columnNames.add("price")
        columnNames.add("stock")
        columnNames.add("mark")
        columnNames.add("idCategory")
        columnNames.add("provinces")
        columnNames.add("pathImage")
        columnNames.add("deliveryDate")
        columnNames.add("showDescriptionInVoucher")
        columnNames.add("alternativeCategories")
        columnNames.add("weight")
        return columnNames
    }

    private fun getColumnNameV4(): ArrayList<String> {
        val columnNames : ArrayList<String> = ArrayList()
        columnNames.add("codProv")
        columnNames.add("productName")
        columnNames.add("esName")
        columnNames.add("enName")
        columnNames.add("esDescription")
        columnNames.add("enDescription")
        columnNames.add("price")
        columnNames.add("stock")
        columnNames.add("mark")
        columnNames.add("idCategory")
        columnNames.add("provinces")
        columnNames.add("pathImage")
        columnNames.add("deliveryDate")
        columnNames.add("showDescriptionInVoucher")
        columnNames.add("alternativeCategories")
        columnNames.add("weight")
        columnNames.add("keywordEs")
        columnNames.add("keywordEn")
        return columnNames
    }

    private fun getColumnNameV5(): ArrayList<String> {
        val columnNames : ArrayList<String> = ArrayList()
        columnNames.add("codProv")
        columnNames.add("productName")
        columnNames.add("esName")
        columnNames.add("enName")
        columnNames.add("esDescription")
        columnNames.add("enDescription")
        columnNames.add("price")
        columnNames.add("stock")
        columnNames.add("mark")
        columnNames.add("idCategory")
        columnNames.add("provinces")
        columnNames.add("pathImage")
        columnNames.add("deliveryDate")
        columnNames.add("showDescriptionInVoucher")
        columnNames.add("alternativeCategories")
        columnNames.add("weight")
        columnNames.add("keywordEs")
        columnNames.add("keywordEn")
        columnNames.add("conservationKind")
        return columnNames
    }

    private fun getColumnNameV6(): ArrayList<String> {
        val columnNames : ArrayList<String> = ArrayList()
        columnNames.add("codProv")
        columnNames.add("productName")
        columnNames.add("esName")
        columnNames.add("enName")
        columnNames.add("esDescription")
        columnNames.add("enDescription")
        columnNames.add("price")
        columnNames.add("stock")
        columnNames.add("mark")
        columnNames.add("idCategory")
        columnNames.add("provinces")
        columnNames.add("pathImage")
        columnNames.add("deliveryDate")
        columnNames.add("showDescriptionInVoucher")
        columnNames.add("alternativeCategories")
        columnNames.add("weight")
        columnNames.add("keywordEs")
        columnNames.add("keywordEn")
        columnNames.add("conservationKind")
        columnNames.add("replenish")
        return columnNames
    }

    // Resolves a document, content or file Uri to a path on the device.
    @Throws(URISyntaxException::class)
    fun getFilePath(context: Context, uri: Uri): String? {
        var uri = uri
        var selection: String? = null
        var selectionArgs: Array<String>? = null
        val isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        if (isKitKat && DocumentsContract.isDocumentUri(context.applicationContext, uri)) {
            if (isExternalStorageDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                // The document id has the form volume:relativePath. Only the relative part is
                // used, joined to the primary external storage directory. An id with no colon
                // makes split[1] throw.
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
            } else if (isDownloadsDocument(uri)) {

                val id = DocumentsContract.getDocumentId(uri)
                // The downloads document id must be numeric here, or toLong() throws
                // NumberFormatException.
                uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id.toLong())

            } else if (isMediaDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                // The prefix before the colon picks the media collection. The part after it is the
                // row _id used in the selection below.
                val type = split[0]

                when (type) {
                    "image" -> uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" -> uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" -> uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }
                // An unknown type leaves the document Uri in place but still applies this _id
                // selection to it.
                selection = "_id=?"
                selectionArgs = arrayOf(split[1])
            }
        }
        // A Uri with no scheme throws here rather than returning null.
        if ("content".equals(uri.scheme!!, ignoreCase = true)) {
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            try {
                // Any failure, including a null cursor or a missing DATA column, is swallowed and
                // ends in the final null return.
                val cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
                val column_index = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                // An empty result also falls through to null.
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index)
                }
            } catch (e: Exception) {
            }
        } else if ("file".equals(uri.scheme!!, ignoreCase = true)) {
            return uri.path
        }

        return null
    }

    fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    companion object


}
