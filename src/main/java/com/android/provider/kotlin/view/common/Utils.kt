/*
 * Collects app-wide helpers in the companion of Utils: preference keys, status codes and
 * log-change labels, date parsing and formatting with SimpleDateFormat, number and text
 * formatting, form validation on TextInputLayout, file and asset copying, and small lookup tables.
 * The companion keeps no mutable state. Methods that need a formatter, Calendar, channel or stream
 * build their own and close it before returning, so calls can come in any order. The session
 * helpers read and write through Preferences under SESSION_ID, and getStatusLogChange reads the
 * Pair constants declared near the top. Most parse failures are caught and turned into a fallback
 * value (-1, null, the current date, the input text or an empty string), while the file and asset
 * copy methods declare IOException.
 */
package com.android.provider.kotlin.view.common

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.TextWatcher
import android.text.format.DateFormat
import android.util.Pair
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.android.provider.kotlin.R
import com.android.provider.kotlin.persistence.domain.product.DConservationKind
import com.android.provider.kotlin.view.impl.ICallback
import com.google.android.material.textfield.TextInputLayout

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.NetworkInterface
import java.nio.channels.FileChannel
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date

import kotlin.math.roundToInt

class Utils {

    companion object {
        /**
         * The integer STATUS_ values (0 to 4) are plain codes, while most string values here equal
         * their own names, so they can serve as keys; SESSION_ID is the preference key used by
         * setSessionId and getSessionId.
         */
        @JvmStatic val STATUS_REVIEW = 0
        @JvmStatic val APPLICATION_ID = "1"
        @JvmStatic val STATUS_PUBLIC = 1
        @JvmStatic val STATUS_SOLO_COMBO = 3
        @JvmStatic val STATUS_SOLD_OUT = 2
        @JvmStatic val STATUS_DISABLE = 4
        @JvmStatic val IMAGE_MAX_SIZE = 5
        @JvmStatic val SYNC_FORCE_CATEGORY = "SYNC_FORCE_CATEGORY"
        @JvmStatic val IS_DEVELOPER = "IS_DEVELOPER"
        @JvmStatic val SYNC_FORCE_PROVINCE = "SYNC_FORCE_PROVINCE"
        @JvmStatic val FIELD_ESNAME = "FIELD_ESNAME"
        @JvmStatic val FIELD_ENNAME = "FIELD_ENNAME"
        @JvmStatic val FIELD_BARCODE = "FIELD_BARCODE"
        @JvmStatic val FIELD_PRODUCT_NAME = "FIELD_PRODUCT_NAME"
        @JvmStatic val FIELD_DESCRIPTION_ES = "FIELD_DESCRIPTION_ES"
        @JvmStatic val FIELD_DESCRIPTION_EN = "FIELD_DESCRIPTION_EN"
        @JvmStatic val FIELD_PRICE = "FIELD_PRICE"
        @JvmStatic val FIELD_MARK = "FIELD_MARK"
        @JvmStatic val FIELD_DISTRIBUTION = "FIELD_DISTRIBUTION"
        @JvmStatic val FIELD_CATEGORY = "FIELD_CATEGORY"
        @JvmStatic val FIELD_ALTERNATIVE_CATEGORIES = "FIELD_ALTERNATIVE_CATEGORIES"
        @JvmStatic val FIELD_SHOW_DESCRIPTION = "FIELD_SHOW_DESCRIPTION"
        @JvmStatic val SESSION_ID = "SESSION_ID"
        @JvmStatic val SELECTED_FILTER_CATEGORY = "SELECTED_FILTER_CATEGORY"
        @JvmStatic val FOLDER_ROOT = "Provider_SM23"
        @JvmStatic val FOLDER_EXPORT = "export"
        @JvmStatic val FOLDER_IMPORT = "import"
        @JvmStatic val FOLDER_DISPATCH = "dispatch"
        @JvmStatic val FOLDER_SALE_SUMMARY = "resumen_venta"
        @JvmStatic val FOLDER_MY_EARNINGS = "resumen_despacho"
        @JvmStatic val FOLDER_PRODUCT = "productos"
        @JvmStatic val FOLDER_DISPATCH_PDF = "pdf"
        @JvmStatic val FOLDER_SUMMARY_PRODUCT = "summary_products"
        @JvmStatic val FOLDER_DELIVERY = "traslado_mercancia"
        @JvmStatic val FOLDER_DISPATCH_EXCEL = "excel"
        @JvmStatic val SERVER_SETTING = "SERVER_SETTING"
        @JvmStatic val PENDING_UPDATE_APK = "PENDING_UPDATE_APK"
        @JvmStatic val APP_VERSION_INSTALLED = "APP_VERSION_INSTALLED"
        @JvmStatic val SCREEN_ORIENTATION = "SCREEN_ORIENTATION"
        @JvmStatic val SYNC_CATEGORIES = "SYNC_CATEGORIES"
        @JvmStatic val SYNC_PROVINCES = "SYNC_PROVINCES"
        @JvmStatic val STATUS_SYNC_CATEGORIES = "STATUS_SYNC_CATEGORIES"
        @JvmStatic val SYNC_FORCE = "SYNC_FORCE"
        @JvmStatic val LISTENER_PREFERENCES = "LISTENER_PREFERENCES"
        @JvmStatic val ERROR_TRACE = "ERROR_TRACE"
        @JvmStatic val FORCE_UPDATE_SITE = "FORCE_UPDATE_SITE"
        @JvmStatic val FORCE_UPDATE_CATEGORY = "FORCE_UPDATE_CATEGORY"
        @JvmStatic val SITE_ID = 123
        @JvmStatic val SORT_DISPATCH = "SORT_DISPATCH"
        @JvmStatic val BREAK_DISPATCH_VERSION_APP_3028 = "BREAK_DISPATCH_VERSION_APP_3028"
        @JvmStatic val SYNC_USER_INFO_VERSION_APP_3028 = "BREAK_DISPATCH_VERSION_APP_3.0.38"
        @JvmStatic val SYNC_DISPATCH_3046 = "SYNC_DISPATCH_3046"
        @JvmStatic val APPLICATION_DEVICE = "APPLICATION_DEVICE"

        /**
         * Each Pair pairs a numeric log-change code with a Spanish label, and getStatusLogChange
         * maps a code back to its label. Pair.create comes from android.util.
         */
        @JvmStatic val NEW_PRODUCT: Pair<Long, String> = Pair.create(0L, "Nuevo Producto")!!
        @JvmStatic val EDIT_PRODUCT: Pair<Long, String> = Pair.create(1L, "Producto Editado")!!
        @JvmStatic val UPDATE_STOCK: Pair<Long, String> = Pair.create(2L, "Actualizar cantidad")!!
        @JvmStatic val SELL_IN_STORE: Pair<Long, String> = Pair.create(3L, "Vender en tienda")!!
        @JvmStatic val REMOVE_SALE: Pair<Long, String> = Pair.create(4L, "Quitarlo de la venta en tienda")!!
        @JvmStatic val TURN_OF_PRODUCT: Pair<Long, String> = Pair.create(5L, "Desactivar producto")!!
        @JvmStatic val ENABLE_PRODUCT: Pair<Long, String> = Pair.create(6L, "Habilitar producto")!!
        @JvmStatic val EDIT_PRODUCT_BY_ADMIN: Pair<Long, String> = Pair.create(7L, "Producto editado por un administrador")!!
        @JvmStatic val EDIT_PRICE: Pair<Long, String> = Pair.create(8L, "Edición del Precio")!!
        @JvmStatic val PRICE_CUT: Pair<Long, String> = Pair.create(9L, "Rebaja de Precio")!!
        @JvmStatic val MAIN_IMAGE_CHANGE: Pair<Long, String> = Pair.create(10L, "Cambio de imagen principal")!!
        @JvmStatic val DISABLE_PRODUCT: Pair<Long, String> = Pair.create(11L, "Deshabilitar producto")!!
        @JvmStatic val DISABLE_PRODUCT_BY_ADMIN: Pair<Long, String> = Pair.create(12L, "Deshabilitado por administrador")!!
        @JvmStatic val DISCARD: Pair<Long, String> = Pair.create(13L, "Descartado")!!
        /**
         * PENDING shares code 0 with NEW_PRODUCT. Its branch comes first in getStatusLogChange, so
         * code 0 resolves to "Pendiente" there.
         */
        @JvmStatic val PENDING: Pair<Long, String> = Pair.create(0L, "Pendiente")!!
        @JvmStatic val UNDEFINED: Pair<Long, String> = Pair.create(-1L, "Indefinido")!!

        fun createToken(token: String, tokenType: String): String = "$tokenType $token"

        @JvmStatic
        fun setSessionId(id: Long?, context: Context) {
            // The !! makes a null id throw NullPointerException before anything is stored.
            Preferences.saveLongPreference(context, SESSION_ID, id!!)
        }

        @JvmStatic
        fun getSessionId(context: Context): Long? {
            // Returns -1 when no session id has been saved yet.
            return Preferences.getLongPreference(context, SESSION_ID, -1L)
        }

        @JvmStatic
        fun setLocked(v: ImageView) {
            val matrix = ColorMatrix()
            // Saturation 0 turns the image grayscale, and the halved alpha dims it. setUnlocked
            // undoes both.
            matrix.setSaturation(0f)
            val filter = ColorMatrixColorFilter(matrix)
            v.colorFilter = filter
            v.imageAlpha = 128 // 128 = 0.5
        }

        @JvmStatic
        fun formatImage(fldImage: String): String {
            return when {
                // The checks are case-insensitive suffix matches without a dot, so "photo.JPG"
                // gives ".jpg" and any name ending in the letters "png" gives ".png". Other names
                // give the literal "UNDEFINED".
                fldImage.lowercase().endsWith("jpg") -> ".jpg"
                fldImage.lowercase().endsWith("jpeg") -> ".jpeg"
                fldImage.lowercase().endsWith("png") -> ".png"
                else -> "UNDEFINED"
            }
        }

        @JvmStatic
        fun setUnlocked(v: ImageView) {
            v.colorFilter = null
            v.imageAlpha = 255
        }

        @JvmStatic
        fun GetTimestamp(): String {
            // Whole seconds since the Unix epoch as a decimal string; integer division drops the
            // milliseconds.
            return ((System.currentTimeMillis()) / 1000).toString()
        }

        @JvmStatic
        fun ConvertDateToLong(dateStr: String): Long {
            // Parses in the device's default time zone and returns epoch seconds. An unparseable
            // string returns -1 instead of throwing.
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            return try {
                val date = sdf.parse(dateStr)
                date.time / 1000
            } catch (e: ParseException) {
                e.printStackTrace()
                -1
            }
        }

        @JvmStatic
        fun lastDate(st: String): Date? {
            var date: Date? = null
            if (st.isNotEmpty()) {
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                try {
                    date = sdf.parse(st.replace("\"", ""))
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            return date
        }

        @JvmStatic
        fun ConvertDateToLong(dateStr: String, format: String): Long {
            // Works like the one-argument form but with a caller-given pattern; it also returns -1
            // on ParseException.
            val sdf = SimpleDateFormat(format)
            return try {
                val date = sdf.parse(dateStr)
                date.time / 1000
            } catch (e: ParseException) {
                e.printStackTrace()
                -1
            }
        }

        /**
         * Formats a "yyyy-MM-dd'T'HH:mm:ss" date with formatOutput; see the three-argument form.
         */
        @JvmStatic
        fun formatDateToString(dateInput: String, formatOutput: String): String =
            formatDateToString(dateInput, "yyyy-MM-dd'T'HH:mm:ss", formatOutput)

        @JvmStatic
        fun convertStringToDate(input: String, date: String): Date {
            val sdf = SimpleDateFormat(input)
            return try {
                // On a parse failure it returns the current moment rather than null, so callers
                // cannot tell a bad input from now.
                sdf.parse(date)
            } catch (e: ParseException) {
                Date()
            }
        }

        @JvmStatic
        fun formatDateToString(dateInput: String, formatInput: String, formatOutput: String): String {
            // Parses after removing double quotes, then renders with
            // android.text.format.DateFormat. On failure the original dateInput comes back
            // unchanged, quotes included, and the error is logged.
            val sdf = SimpleDateFormat(formatInput)
            var text = dateInput
            try {
                val date = sdf.parse(dateInput.replace("\"", ""))
                val calendar = Calendar.getInstance()
                calendar.time = date
                text = "${DateFormat.format(formatOutput, calendar.time)}"
            } catch (e: ParseException) {
                e.printStackTrace()
                Logger.e("formatDateToString: $e")
            }
            return text
        }

        @JvmStatic
        fun getHtml(aHtml: String): Spanned {
            // FROM_HTML_MODE_LEGACY exists only from API 24 (N); older devices use the
            // one-argument form.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(aHtml, Html.FROM_HTML_MODE_LEGACY)
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(aHtml)
            }
        }

        @JvmStatic
        fun getFormatDouble(aNumber: Double?): String {
            // Zero, negative values and a null argument (which throws through !!) never reach the
            // formatter; the first two give the literal "0.0".
            if (aNumber!! <= 0) return "0.0"
            // The pattern groups thousands and forces two decimals, e.g. 1234.5 gives "1,234.50".
            // Since no integer digit is mandatory, 0.5 gives ".50".
            val formatter = DecimalFormat("#,###.00")
            return formatter.format(aNumber)
        }

        @JvmStatic
        fun getTwoDecimal(aNumber: Double): Double {
            // Rounds half up to two places through an Int, e.g. 1.236 → 123.6 → 124 → 1.24. Values
            // beyond the Int range are clamped by roundToInt.
            return (aNumber * 100.0).roundToInt() / 100.0
        }

        @JvmStatic
        fun getFormatDate(aDate: String, formatIn: String, formatOut: String): String {
            var strData = ""
            val formatoDelTexto = SimpleDateFormat(formatIn)
            try {
                // Every 'T' becomes a space before parsing, so formatIn must use a space where the
                // input had 'T', e.g. "yyyy-MM-dd HH:mm:ss". A failure returns an empty string.
                val fechaNueva = formatoDelTexto.parse(aDate.replace("T", " "))
                val formatDate = SimpleDateFormat(formatOut)
                strData = formatDate.format(fechaNueva)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return strData
        }

        @JvmStatic
        fun getDate(date: Date, formatOut: String): String {
            val formatDate = SimpleDateFormat(formatOut)
            return StringBuilder(formatDate.format(date)).toString()
        }

        @JvmStatic
        fun isEmpty(editText: EditText, label: TextInputLayout, labelText: String): Boolean {
            // Registers a new watcher on every call, and it clears the error once the field has
            // text again.
            textChangedListener(editText, label)
            var str = editText.text.toString()
            var isEmpty = false
            var nonWhiteSpaceFoundFromStart = false
            var startIndex = 0
            // For an empty field endIndex starts at -1, so the loop below never runs.
            var endIndex = str.length - 1

            // strip characters <= ' ' from both ends
            while (startIndex <= endIndex) {
                val charAtStartIndex = str[if (!nonWhiteSpaceFoundFromStart) startIndex else endIndex]
                val isCharAtStartIndexWhiteSpace = charAtStartIndex <= ' '

                if (!nonWhiteSpaceFoundFromStart) {
                    if (!isCharAtStartIndexWhiteSpace) {
                        nonWhiteSpaceFoundFromStart = true
                    } else {
                        startIndex++
                    }
                } else {
                    if (!isCharAtStartIndexWhiteSpace) {
                        break
                    }

                    endIndex--
                }
            }
            str = str.substring(startIndex, endIndex + 1)
            // A blank field shows labelText as the error and moves focus to the label. The method
            // returns true only in that case.
            if (str.isEmpty() || editText.text.toString().isEmpty()) {
                isEmpty = true
                label.error = labelText
                label.requestFocus()
            }
            return isEmpty
        }

        @JvmStatic
        fun errorLabel(label: TextInputLayout, labelText: String): Boolean {
            label.error = labelText
            label.requestFocus()
            return true
        }

        @JvmStatic
        fun textChangedListener(editText: TextView, label: TextInputLayout) {
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                // Only clears the error and never sets it; isEmpty and errorLabel set it.
                override fun afterTextChanged(s: Editable?) {
                    if (editText.text.toString().isNotEmpty()) {
                        label.error = null
                    }
                }
            })
        }

        @JvmStatic
        fun getColorLogChange(logUsername: String, loginUsername: String, context: Context): Int? {
            // Green when the log entry's user is the logged-in user, red otherwise. The return
            // type is nullable, but both branches give a color.
            return if (logUsername == loginUsername) {
                ContextCompat.getColor(context, R.color.colorGreen)
            } else {
                ContextCompat.getColor(context, R.color.colorRed)
            }
        }

        @JvmStatic
        fun startDate(date: Date): Date {
            val cal = Calendar.getInstance()
            cal.time = date
            // HOUR and HOUR_OF_DAY are both set to 0, so the result is midnight in either AM/PM
            // field. MILLISECOND keeps the input's value.
            cal[Calendar.HOUR] = 0
            cal[Calendar.MINUTE] = 0
            cal[Calendar.SECOND] = 0
            cal[Calendar.HOUR_OF_DAY] = 0
            return cal.time
        }

        @JvmStatic
        fun endDate(date: Date): Date {
            val cal = Calendar.getInstance()
            cal.time = date
            // Moves to 23:59:59 of the same day; milliseconds keep the input's value.
            cal[Calendar.HOUR_OF_DAY] = 23
            cal[Calendar.MINUTE] = 59
            cal[Calendar.SECOND] = 59
            return cal.time
        }

        @JvmStatic
        fun endDay(day: Int, date: Date): Date {
            val cal = Calendar.getInstance()
            cal.time = date
            // Shifts the date by day days; a negative value moves it back, and month and year roll
            // over as Calendar does.
            cal.add(Calendar.DAY_OF_MONTH, day)
            return cal.time
        }

        @JvmStatic
        fun getMacAddress(context: Context): String {
            try {
                val all = Collections.list(NetworkInterface.getNetworkInterfaces())
                for (nif in all) {
                    // Only the interface named wlan0 is read. Each byte is written as two hex
                    // digits followed by a colon, and the trailing colon is removed.
                    if (!nif.name.equals("wlan0", ignoreCase = true)) continue
                    // An interface with no hardware address returns an empty string at once, not
                    // the fallback below.
                    val macBytes = nif.hardwareAddress ?: return ""
                    val res1 = StringBuilder()
                    for (b in macBytes) {
                        res1.append(String.format("%02X:", b))
                    }
                    if (res1.length > 0) {
                        res1.deleteCharAt(res1.length - 1)
                    }
                    return res1.toString()
                }
            } catch (ex: Exception) {
            }
            // fallback when no wlan0 interface is found
            return "02:00:00:00:00:00"
        }

        /**
         * Compares two dotted versions part by part as integers, a missing part counting as 0, so
         * "3.1.0" is above "3.0.97". Returns a negative number, zero or a positive number.
         */
        @JvmStatic
        fun compareVersions(a: String, b: String): Int {
            // Any part that is not an integer, such as "1a" or an empty part from "3..1", makes
            // toInt throw NumberFormatException, and nothing here catches it.
            val x = a.split(".").map { it.toInt() }
            val y = b.split(".").map { it.toInt() }
            for (i in 0 until maxOf(x.size, y.size)) {
                val c = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
                if (c != 0) return c
            }
            return 0
        }

        @JvmStatic
        fun getVersionApp(context: Context): String {
            return try {
                val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                // Drops the dots, e.g. a versionName "3.0.46" gives "3046". An unknown package
                // gives an empty string.
                pInfo.versionName.replace(".", "")
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                ""
            }
        }

        @JvmStatic
        fun daysBetweenTwoDates(from: Date, to: Date): Int {
            // Millisecond difference over one day's length, truncated toward zero, e.g. 36 hours
            // gives 1 and -36 hours gives -1.
            return ((to.time - from.time) / 86400000.toFloat()).toInt()
        }

        @JvmStatic
        fun escapeString(newString: String): String {
            var mNewString = newString
            mNewString = mNewString.replace("'", "'")
            // Double quotes are removed and surrounding whitespace is trimmed.
            mNewString = mNewString.replace("\"", "")
            mNewString = mNewString.trim()
            return mNewString
        }

        @JvmStatic
        @Throws(IOException::class)
        fun copyFile(sourceFile: File, destFile: File) {
            // Creates missing parent folders and the destination file, then copies the whole
            // source through FileChannel.transferFrom.
            if (!destFile.parentFile.exists()) destFile.parentFile.mkdirs()
            if (!destFile.exists()) destFile.createNewFile()
            var source: FileChannel? = null
            var destination: FileChannel? = null
            try {
                source = FileInputStream(sourceFile).channel
                destination = FileOutputStream(destFile).channel
                destination!!.transferFrom(source, 0, source!!.size())
            } finally {
                // The finally block closes both channels even when the transfer throws, and the
                // exception still propagates.
                source?.close()
                destination?.close()
            }
        }

        @JvmStatic
        fun copyFileOrDirectory(srcDir: String, dstDir: String) {
            try {
                val src = File(srcDir)
                // The copy keeps the source's own name under dstDir, so copying folder "a" into
                // "b" writes to "b/a". Each child then goes into that new folder, which rebuilds
                // the tree.
                val dst = File(dstDir, src.name)
                if (src.isDirectory) {

                    val files = src.list()
                    for (file in files!!) {
                        val src1 = File(src, file).path
                        val dst1 = dst.path
                        copyFileOrDirectory(src1, dst1)
                    }
                } else {
                    // copyFile creates the parent folders, so nested targets need no mkdirs here.
                    copyFile(src, dst)
                }
            } catch (e: Exception) {
                // Any failure, including a missing source whose list() is null, is only printed.
                // The remaining files in that folder are skipped.
                e.printStackTrace()
            }

        }

        @JvmStatic
        fun getStatusLogChange(status: Long): String {
            // The first matching branch wins, and any code outside 0 to 13 gives UNDEFINED's
            // label.
            return when (status) {
                PENDING.first -> PENDING.second
                NEW_PRODUCT.first -> NEW_PRODUCT.second
                EDIT_PRODUCT.first -> EDIT_PRODUCT.second
                UPDATE_STOCK.first -> UPDATE_STOCK.second
                SELL_IN_STORE.first -> SELL_IN_STORE.second
                REMOVE_SALE.first -> REMOVE_SALE.second
                TURN_OF_PRODUCT.first -> TURN_OF_PRODUCT.second
                ENABLE_PRODUCT.first -> ENABLE_PRODUCT.second
                EDIT_PRODUCT_BY_ADMIN.first -> EDIT_PRODUCT_BY_ADMIN.second
                EDIT_PRICE.first -> EDIT_PRICE.second
                PRICE_CUT.first -> PRICE_CUT.second
                MAIN_IMAGE_CHANGE.first -> MAIN_IMAGE_CHANGE.second
                DISABLE_PRODUCT.first -> DISABLE_PRODUCT.second
                DISABLE_PRODUCT_BY_ADMIN.first -> DISABLE_PRODUCT_BY_ADMIN.second
                DISCARD.first -> DISCARD.second
                else -> UNDEFINED.second
            }
        }

        @JvmStatic
        fun formatTime(timeInSec: Int): String {
            val sb = StringBuilder()
            // Splits seconds into hours, minutes and seconds, e.g. 3725 gives "1h 2m 5s". Minutes
            // show whenever hours do, so 3605 gives "1h 0m 5s", and 65 gives "1m 5s".
            val h = timeInSec / 3600
            val rem = timeInSec - h * 3600
            val m = rem / 60
            val s = rem - m * 60
            sb.insert(0, "${s}s")
            if (m > 0 || h > 0) sb.insert(0, "${m}m ")
            if (h > 0) sb.insert(0, "${h}h ")
            return sb.toString()
        }

        @JvmStatic
        fun formatDistance(distInMeters: Int): String {
            // Under 1000 it prints whole meters; otherwise it prints float kilometers, e.g. 999
            // gives "999m" and 1500 gives "1.5km".
            return if (distInMeters < 1000) "${distInMeters}m" else "${distInMeters / 1000.toFloat()}km"
        }

        @JvmStatic
        @Throws(IOException::class)
        fun copyAssetsToFolder(assetManager: AssetManager, sourceFolder: String, destinationFolder: String) {
            // Lists only the folder's direct entries and creates the destination folder before
            // handing the names to copyAsset.
            val assetsNames = assetManager.list(sourceFolder)
            val destinyFolder = File(destinationFolder)
            if (!destinyFolder.exists()) destinyFolder.mkdirs()
            copyAsset(assetManager, sourceFolder, destinationFolder, *assetsNames!!)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun copyAsset(assetManager: AssetManager, sourceFolder: String, destinationFolder: String, vararg assetsNames: String) {
            for (filename in assetsNames) {
                val list = assetManager.list("$sourceFolder/$filename")
                // An entry whose listing is null or empty counts as a file and is copied. Entries
                // with children are subfolders and are skipped, so nothing is copied recursively.
                if (list == null || list.isEmpty()) {
                    val `in` = assetManager.open("$sourceFolder/$filename")
                    var out: FileOutputStream? = null
                    try {
                        out = FileOutputStream(File("$destinationFolder/$filename"))
                        copyFile(`in`, out)
                    } finally {
                        `in`.close()
                        out?.close()
                    }
                }
            }
        }

        @JvmStatic
        fun copyFile(filename: String, folder: File, context: Context, callback: ICallback?) {
            val assetManager = context.assets
            var inStream: InputStream? = null
            var output: OutputStream? = null
            try {
                // Streams the asset in 1 KB chunks to folder/filename, overwriting any existing
                // file.
                inStream = assetManager.open(filename)
                val ruta = "${folder.absolutePath}/$filename"
                output = FileOutputStream(ruta)
                val buffer = ByteArray(1024)
                var read = inStream.read(buffer)
                while (read != -1) {
                    output.write(buffer, 0, read)
                    read = inStream.read(buffer)
                }
                inStream.close()
                output.flush()
                output.close()
                // The callback gets the written path on success and an empty string on any
                // failure. The finally block closes both streams again, and runCatching absorbs
                // errors from the repeated close.
                callback?.callback(ruta)
            } catch (e: Exception) {
                Logger.e(e.message.toString())
                callback?.callback("")
            } finally {
                runCatching { inStream?.close() }
                runCatching { output?.close() }
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        private fun copyFile(file: InputStream, out: OutputStream) {
            val buffer = ByteArray(1024)
            var read = file.read(buffer)
            // Stops on a read that returns 0 or less; for a blocking stream that means end of
            // input (-1).
            while (read > 0) {
                out.write(buffer, 0, read)
                read = file.read(buffer)
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun copyFile(sourceFile: String, destinationFile: String) {
            // A missing source returns quietly. Unlike the File overload, this one does not create
            // parent folders, so a missing target folder makes FileOutputStream throw.
            if (!File(sourceFile).exists()) return
            var source: FileChannel? = null
            var destination: FileChannel? = null
            try {
                source = FileInputStream(sourceFile).channel
                destination = FileOutputStream(File(destinationFile)).channel
                if (destination != null && source != null) {
                    destination.transferFrom(source, 0, source.size())
                }
            } finally {
                source?.close()
                destination?.close()
            }
        }

        @JvmStatic
        fun deleteFileOrDirectory(file: File) {
            // Only the contents are removed; the folder passed in stays. Subfolders are emptied
            // recursively, but they are not deleted afterwards.
            if (file.isDirectory) {
                val files = file.list()
                for (name in files!!) {
                    // Subfolders named PreinstalledMaps or Maps fall to the else branch. There
                    // File.delete only removes them when they are already empty, so their contents
                    // survive.
                    if (File(file, name).isDirectory && name != "PreinstalledMaps" && name != "Maps") {
                        deleteFileOrDirectory(File(file, name))
                    } else {
                        File(file, name).delete()
                    }
                }
            }
        }

        @JvmStatic
        fun getUrlThumbs(context: Context, url: String): String {
            return try {
                // A full URL that already contains "thumbs" is returned as is. Any other value is
                // reduced to its last non-empty path segment and appended to the
                // URL_SERVER_IMAGES_THUMBS string resource.
                if (url.startsWith("http")) {
                    if (url.contains("thumbs")) {
                        url
                    } else {
                        // Splitting "a/b/" gives ["a","b",""], and dropLastWhile turns it into
                        // ["a","b"], so a trailing slash still yields "b".
                        context.getString(R.string.URL_SERVER_IMAGES_THUMBS) + url.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().last()
                    }
                } else {
                    // An empty url leaves no segments, so last() throws, and the catch returns an
                    // empty string.
                    context.getString(R.string.URL_SERVER_IMAGES_THUMBS) + url.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().last()
                }
            } catch (ex: Exception) {
                ""
            }

        }

        fun getDrawableRootCategory(categoryId: Long?): Int? {
            val list = ArrayList<Pair<Long, Int>>()
            list.add(Pair.create(1077L, R.drawable.ic_restaurant_menu_black_24dp))
            list.add(Pair.create(1078L, R.drawable.ic_local_bar_black_24dp))
            list.add(Pair.create(1072L, R.drawable.ic_restaurant_menu_black_24dp))
            list.add(Pair.create(1080L, R.drawable.ic_tv_black_24dp))
            list.add(Pair.create(1385L, R.drawable.ic_phone_iphone_black_24dp))
            list.add(Pair.create(1364L, R.drawable.ic_local_pharmacy_black_24dp))
            list.add(Pair.create(1076L, R.drawable.ic_today_black_24dp))
            list.add(Pair.create(1081L, R.drawable.ic_store_black_24dp))
            list.add(Pair.create(1350L, R.drawable.ic_fitness_center_black_24dp))
            list.add(Pair.create(1405L, R.drawable.ic_card_giftcard_black_24dp))
            list.add(Pair.create(1079L, R.drawable.ic_brightness_auto_black_24dp))
            list.add(Pair.create(1082L, R.drawable.ic_loyalty_black_24dp))
            list.add(Pair.create(1083L, R.drawable.ic_add_shopping_cart_black_24dp))
            list.add(Pair.create(1435L, R.drawable.ic_directions_car_black_24dp))
            list.add(Pair.create(1456L, R.drawable.ic_person_pin_black_24dp))

            var idDrawable: Int? = -1

            for (i in 0 until list.size) {
                if (list[i].first == categoryId) {
                    idDrawable = list[i].second
                    break
                }
            }
            return idDrawable
        }

        @JvmStatic
        fun conservationKinds(): MutableList<DConservationKind> {
            return mutableListOf(
                DConservationKind(1L, "Congelado"),
                DConservationKind(2L, "Refrigerado"),
                DConservationKind(3L, "Ambiente")
            )
        }
    }
}
