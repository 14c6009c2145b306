/*
 * Imports stock quantities for one provider from the first sheet of a legacy .xls workbook chosen
 * by URI, off the main thread. doInBackground turns the URI into a file path with getFilePath,
 * opens the file and, if its extension ends with "xls", passes the stream to processXLS.
 * processXLS fills productList with valid rows and errores with per-row messages. onPostExecute
 * then builds a result map from the background result, errores and productList and hands it to the
 * callback.
 */
package com.android.provider.kotlin.logic.sync

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log

import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.common.JsonUtils
import com.android.provider.kotlin.view.common.Logger

import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.net.URISyntaxException

import org.apache.commons.io.FilenameUtils
import org.apache.poi.hssf.usermodel.HSSFCell
import org.apache.poi.hssf.usermodel.HSSFRow
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.apache.poi.poifs.filesystem.POIFSFileSystem

/**
 * The box controller is force-unwrapped at the product lookup, so it must not be null whenever a
 * row reaches that check.
 */
class ExcelImportStockTask (
    private val context: Context,
    private val box: IObjectBoxController?,
    callback: (HashMap<String, Any>) -> Unit,
    private val provider: EProvider,
    private val path : Uri
) : AsyncTask<Void, Void, Boolean>(){

    private val call : (HashMap<String, Any>) -> Unit = callback
    private var responseMessage = ""
    /**
     * Each entry holds one row's messages, keyed "0" for the product id and "6" for the quantity.
     */
    val errores = ArrayList<HashMap<String, String>>()
    /**
     * Each accepted row map holds the provider id under "prodviderId", plus "id" and "stock".
     */
    var productList: MutableList<HashMap<String, Any>> = mutableListOf()
    /**
     * Number of expected columns. It is both the minimum cell count per row and the empty-cell
     * count that stops the import.
     */
    val COLUMN_EXCEL = 2

    override fun doInBackground(vararg params: Void?): Boolean? {
        productList.clear()

        var filePath : String? = null
        try {
            // If no path can be resolved, or the URI is malformed, filePath stays null and the run
            // returns false.
            filePath = getFilePath(context, path)
        } catch (use: URISyntaxException) {
            use.printStackTrace()
        }

        var xlsFormat = false
        if (filePath != null) {
            try {
                // `use` closes the stream once parsing ends, including when it throws.
                FileInputStream(filePath).use { fileInputStream ->
                    val fileExt = FilenameUtils.getExtension(filePath)
                    // Only names ending in "xls" are parsed. For example, "stock.xlsx" gives
                    // extension "xlsx", which fails this check, so the run returns false with no
                    // entries in errores.
                    if (fileExt.lowercase().endsWith("xls")) {
                        xlsFormat = processXLS(fileInputStream)
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
                Logger.e("Import Excel: $e")
            }

        } else {
            Logger.e(path.path!!)
        }

        if (!xlsFormat) {
            // Stores the JSON form of the row errors only when the import did not succeed.
            responseMessage = JsonUtils.collectionMapToJson(errores).toString()
        }

        return xlsFormat
    }

    override fun onPostExecute(result: Boolean?) {
        super.onPostExecute(result)
        val map = kotlin.collections.HashMap<String, Any>()
        // Success requires the value returned by `doInBackground` and no recorded row
        // errors.
        map["success"] = result == true && errores.size <= 0
        map["message"] = "Import product"
        map["error"] = errores
        map["product"] = productList
        call( map)
    }

    private fun processXLS(inputStream: InputStream): Boolean {
        var hasErrors = false

        try {
            val filesystem = POIFSFileSystem(inputStream)
            val workbook = HSSFWorkbook(filesystem)
            // Only the first sheet is read.
            val sheet = workbook.getSheetAt(0)

            // Drops the header row so the iterator starts at the data.
            sheet.removeRow(sheet.getRow(0));

            val rowIterator = sheet.rowIterator()

            // Maps cell position to key: cell 0 becomes "id" and cell 1 becomes "stock".
            var column = getColumnName()

            var i = 0
            // The loop also stops after a row that set hasErrors.
            while (rowIterator.hasNext() && !hasErrors) {
                val row = rowIterator.next() as HSSFRow
                val iterator = row.cellIterator()
                Logger.e(" ----New Row ----")
                val rowValues = kotlin.collections.HashMap<String, Any>()

                rowValues.put("prodviderId", provider.id)

                val rowErrors = HashMap<String, String>()
                var emptyRowsCounter = 0;
                var rowError = false
                var cellIndex = 0

                while (iterator.hasNext()) {
                    val cell = iterator.next() as HSSFCell
                    Log.w("FileUtils", "Cell Value: $cell")
                    val cellVal = cell.toString()
                    // Counts empty cells within this row, not empty rows.
                    if (cellVal.isEmpty()) {
                        emptyRowsCounter++
                    }
                    // Cells beyond index 1 are ignored but still advance cellIndex.
                    when (cellIndex) {
                        0 -> {
                            // -1 is the not-numeric marker, so a literal id of -1 is also
                            // rejected.
                            var productId = isNumericInteger(cell.toString())

                            when {
                                cell.toString().isEmpty() -> {
                                    rowErrors["0"] = "Identificador de producto no válido. Fila ${i + 1}"
                                    rowError = true
                                }
                                productId == -1 -> {
                                    rowErrors["0"] = "Identificador de producto no válido. Fila ${i + 1}"
                                    rowError = true
                                }
                                // An id is accepted only if a stored product has it. For example,
                                // a numeric cell shown as "12.0" becomes 12 and is then looked up.
                                box!!.productByStoreId(productId.toLong()) != null ->{
                                    rowValues[column[cellIndex]] = productId.toLong()
                                }
                                else -> {
                                    rowErrors["0"] = "Identificador de producto no válido. Fila ${i + 1}"
                                    rowError = true
                                }
                            }

                        }
                        1 -> {
                            var quantity = isNumericInteger(cell.toString())

                            when {
                                cell.toString().isEmpty() -> {
                                    rowErrors["6"] = "Campo cantidad está vacio. Fila ${i + 1}"
                                    rowError = true
                                }
                                // Any value other than -1 passes, so a negative quantity such as
                                // -3 is stored.
                                quantity != -1 -> {
                                    rowValues[column[cellIndex]] = quantity.toLong()
                                }
                                else -> {
                                    rowErrors["6"] = "Campo cantidad no es número válido. Fila ${i + 1}"
                                    rowError = true
                                }
                            }

                        }
                    }
                    cellIndex++
                }

                // The cell iterator yields only cells that exist. A row holding just an id cell
                // ends with cellIndex 1, which is below 2, so it is reported as a missing
                // quantity.
                if (cellIndex < COLUMN_EXCEL) {
                    rowErrors["6"] = "Campo cantidad está vacio. Fila ${i + 1}"
                    rowError = true
                }

                // a row whose cells are all empty ends the import
                if(emptyRowsCounter == COLUMN_EXCEL){
                    hasErrors = true
                }

                // Rows with any error are left out of productList.
                if (!rowError) {
                    productList.add(rowValues)
                }

                // A row that ends the import does not add its own errors.
                if(rowError && !hasErrors){
                    errores.add(rowErrors)
                }
                i++
            }
            // Returns true only if no row errored. Otherwise it returns false, even though
            // productList may already hold valid rows.
            if(errores.size  <= 0){
                return true
            }

        } catch (e: IOException) {
            // Parsing failures reported as IOException, such as a file that is not an .xls
            // workbook, end up returning false.
            Logger.e("Error import excel: $e")
        }

        return false
    }


    /**
     * Tries a plain integer first, then a float truncated toward zero. For example, "5" gives 5,
     * "7.9" gives 7, and "abc" gives -1.
     */
    private fun isNumericInteger(str: String): Int {
        Logger.e(str)
        return try {
            str.toInt()
        } catch (e: NumberFormatException) {
            try {
                str.toFloat().toInt().toString().toInt()
            } catch (e: NumberFormatException) {
                -1
            }

        }

    }

    /**
     * Builds a new list on each call. The index order must match the cell handling in processXLS.
     */
    private fun getColumnName(): ArrayList<String> {
        var columnName = arrayListOf<String>()
        columnName.add("id")
        columnName.add("stock")
        return columnName
    }

    @Throws(URISyntaxException::class)
    fun getFilePath(context: Context, uri: Uri): String? {
        var uri = uri
        var selection: String? = null
        var selectionArgs: Array<String>? = null
        // Uri is different in versions after KITKAT (Android 4.4), we need to deal with different Uris.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context.applicationContext, uri)) {
            if (isExternalStorageDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                // Splits a document id on ":". For example, "primary:Docs/stock.xls" gives
                // "Docs/stock.xls", which is appended to the external storage directory; the
                // volume part is not used.
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
            } else if (isDownloadsDocument(uri)) {
                val id = DocumentsContract.getDocumentId(uri)
                // An id of the form "raw:/path" already holds the file path. Otherwise the id must
                // parse as a long to build the public downloads URI, or no path is returned.
                if (id.startsWith("raw:")) return id.substring(4)
                // The numeric download id is appended to the public downloads URI, which the
                // content query below then resolves.
                uri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"), id.toLongOrNull() ?: return null
                )
            } else if (isMediaDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // The type prefix selects the media collection. Any other type keeps the document
                // URI but still filters by _id.
                val type = split[0]
                if ("image" == type) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                } else if ("video" == type) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                } else if ("audio" == type) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }

                selection = "_id=?"
                // The part after ":" is the row id used by the _id filter.
                selectionArgs = arrayOf(split[1])
            }
        }
        // Queries the DATA column of the first matching row. Any query failure is swallowed and
        // the method falls through to return null.
        if ("content".equals(uri.scheme!!, ignoreCase = true)) {
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            var cursor: Cursor? = null
            try {
                cursor = context.contentResolver
                    .query(uri, projection, selection, selectionArgs, null)
                val column_index = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index)
                }
            } catch (e: Exception) {
            } finally {
                // The cursor is closed on every path, including the early return.
                cursor?.close()
            }

        } else if ("file".equals(uri.scheme!!, ignoreCase = true)) {
            // A file URI already carries the path.
            return uri.path
        }
        return null
    }

    fun isExternalStorageDocument(uri: Uri): Boolean {
        // Each of these checks matches only on the URI authority.
        return "com.android.externalstorage.documents" == uri.authority
    }

    fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

}
