/*
 * Exports one provider's products to an .xls workbook in a dated folder on external storage, in
 * the background, and reports the outcome through a callback. doInBackground builds the folder,
 * then picks the priced or unpriced writer from provider.showPrice. Each writer fills four sheets
 * from four IObjectBoxController queries, each with one header row and one row per product, using
 * the private helpers for the joined-list and status columns. A failed row is logged and skipped,
 * while a workbook-level failure closes the workbook and rethrows, so the task result becomes
 * false. path, subPath and files are filled in the background step and read afterwards in
 * onPostExecute, so they are only meaningful once the task has finished.
 */
package com.android.provider.kotlin.logic.sync

import android.content.Context
import android.os.AsyncTask
import android.os.Environment
import android.text.TextUtils
import android.text.format.DateFormat
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.common.Utils
import java.io.File
import java.util.Date
import java.util.HashMap
import java.util.Locale
import jxl.Workbook
import jxl.WorkbookSettings
import jxl.format.Border
import jxl.format.BorderLineStyle
import jxl.format.Colour
import jxl.write.Label
import jxl.write.WritableCellFormat

/**
 * Runs once per instance, as AsyncTask requires. box is nullable but dereferenced with !! before
 * each query, so a null box throws inside the writer and ends as a false result rather than a
 * crash.
 */
class ExcelProductTask(private val context: Context, private val box: IObjectBoxController?,
                       callback: (HashMap<String, Any>) -> Unit, private val provider: EProvider) :
    AsyncTask<Void, Void, Boolean>() {
    /**
     * Invoked exactly once, from onPostExecute, with the result map.
     */
    private val call: (HashMap<String, Any>) -> Unit = callback
    /**
     * Null until doInBackground runs. onPostExecute reads it with !!, which holds because
     * doInBackground always assigns it before returning.
     */
    var path: File? = null
    /**
     * Same folder as path but relative to the external storage root (root folder / export folder /
     * dd_MM_yyyy), so the callback receiver can show or resolve it itself.
     */
    var subPath: String = ""
    /**
     * Absolute paths of the workbooks this task started writing. The path is added before any cell
     * is written, so it is listed even when the write later fails.
     */
    val files = mutableListOf<String>()

    /**
     * Always returns true or false, never null: true only when the chosen writer finished without
     * throwing.
     */
    override fun doInBackground(vararg params: Void): Boolean? {
        val sdcard = Environment.getExternalStorageDirectory()
        val appPath = sdcard.absolutePath
        // The folder name has day granularity, so every export on the same day targets the same
        // folder and the same products.xls name.
        val time = DateFormat.format("dd_MM_yyyy", Date()).toString()
        // Concatenated by hand with File.separator so the absolute path and subPath stay in step.
        path = File(appPath + File.separator + Utils.FOLDER_ROOT + File.separator + Utils.FOLDER_EXPORT + File.separator + time)
        subPath = Utils.FOLDER_ROOT + File.separator + Utils.FOLDER_EXPORT + File.separator + time
        Logger.e(path?.absolutePath.toString())
        // The boolean result is ignored. If the folder cannot be created, creating the workbook
        // inside it throws and the task returns false.
        path?.mkdirs()
        return try {
            // Exactly one writer runs. Both write products.xls, so they differ only in column
            // layout, not in file name.
            if(provider.showPrice) createProduct(path!!) else createProductWithoutPrice(path!!)
            true
        } catch (e: Exception) {
            // The exception is dropped here. The writers have already logged row-level errors, and
            // only this false reaches the callback.
            false
        }
    }


    /**
     * Runs on the main thread after doInBackground. aBoolean!! is safe because doInBackground
     * never returns null.
     */
    override fun onPostExecute(aBoolean: Boolean?) {
        super.onPostExecute(aBoolean)
        val data = HashMap<String, Any>()
        // Keys read by the callback: success, message, folder (relative), file (the dated folder,
        // not the .xls itself), files (workbook paths).
        data["success"] = aBoolean!!
        data["message"] = "Export product"
        data["folder"] = subPath
        data["file"] = path!!
        // The list itself is passed, not a copy, so the receiver sees this task's list.
        data["files"] = files
        call.invoke(data)
    }

    /**
     * Writes the 16-column layout with Precio at column 8, for providers whose prices are shown.
     * Throws only for failures outside the per-row catches, after closing the workbook.
     */
    @Throws(Exception::class)
    fun createProduct(path: File) {
        // Fixed name inside the dated folder, so a second export on the same day uses the same
        // file name.
        val file = File(path, "products.xls")
        files.add(file.absolutePath)
        Logger.e(file.absolutePath)
        val wbSetting = WorkbookSettings()
        // Spanish locale for the workbook settings, matching the Spanish sheet and header text.
        wbSetting.locale = Locale("es", "ES")
        // Nothing is guaranteed on disk until write() below. Everything up to there builds the
        // workbook in memory.
        val workbook = Workbook.createWorkbook(file, wbSetting)
        // Wraps all sheet building so any escaping exception still closes the workbook before
        // being rethrown to doInBackground.
        try {
        // One format shared by every header and data cell: white background, thin border on all
        // sides.
        val cellFormat = WritableCellFormat()
        cellFormat.setBackground(Colour.WHITE)
        cellFormat.setBorder(Border.ALL, BorderLineStyle.THIN)
        val sheetSimpleProduts = workbook.createSheet("Simple", 0)
        // Header row index, reused by all four sheets in this method.
        val rowIndex = 0
        // Label takes (column, row, text, format). Header columns 0 to 15 must stay aligned with
        // the data columns written in each loop below.
        sheetSimpleProduts.addCell(Label(0, rowIndex, "Id", cellFormat))
        sheetSimpleProduts.addCell(Label(1, rowIndex, "Cod. producto", cellFormat))
        sheetSimpleProduts.addCell(Label(2, rowIndex, "Nombre", cellFormat))
        sheetSimpleProduts.addCell(Label(3, rowIndex, "Nombre Esp.", cellFormat))
        sheetSimpleProduts.addCell(Label(4, rowIndex, "Nombre Eng.", cellFormat))
        sheetSimpleProduts.addCell(Label(5, rowIndex, "Descripcion Esp.", cellFormat))
        sheetSimpleProduts.addCell(Label(6, rowIndex, "Descripcion Eng.", cellFormat))
        sheetSimpleProduts.addCell(Label(7, rowIndex, "Cantidad", cellFormat))
        sheetSimpleProduts.addCell(Label(8, rowIndex, "Precio", cellFormat))
        sheetSimpleProduts.addCell(Label(9, rowIndex, "Proveedor", cellFormat))
        sheetSimpleProduts.addCell(Label(10, rowIndex, "Categoria", cellFormat))
        sheetSimpleProduts.addCell(Label(11, rowIndex, "Categoria alternativas", cellFormat))
        sheetSimpleProduts.addCell(Label(12, rowIndex, "Marca", cellFormat))
        sheetSimpleProduts.addCell(Label(13, rowIndex, "Entrega en dia especifico", cellFormat))
        sheetSimpleProduts.addCell(Label(14, rowIndex, "Provincia", cellFormat))
        sheetSimpleProduts.addCell(Label(15, rowIndex, "Estado", cellFormat))
        // Data rows start below the header row
        var index = 1
        // Products of the simple kind for this provider. Row 1 holds the first product, row 2 the
        // second, and so on.
        for (ep in box!!.simpleProducts(provider.id)) {
            // Fallback for a null brand, so the Marca cell is empty.
            var brand = ""
            // The catch is per product. If, say, column 10 throws, columns 0 to 9 keep their
            // values, columns 10 to 15 stay blank, and the next product still gets its own row.
            try {
                sheetSimpleProduts.addCell(Label(0, index, ep.storeId.toString(), cellFormat))
                // A null bar code becomes an empty cell instead of failing the row.
                sheetSimpleProduts.addCell(Label(1, index, ep.barCode ?: "", cellFormat))
                sheetSimpleProduts.addCell(Label(2, index, ep.productName, cellFormat))
                sheetSimpleProduts.addCell(Label(3, index, ep.productNameEs, cellFormat))
                sheetSimpleProduts.addCell(Label(4, index, ep.productNameEn, cellFormat))
                sheetSimpleProduts.addCell(Label(5, index, ep.descriptionEs, cellFormat))
                sheetSimpleProduts.addCell(Label(6, index, ep.descriptionEn, cellFormat))
                sheetSimpleProduts.addCell(Label(7, index, ep.stock.toString(), cellFormat))
                // Precio shows the price as text when showPrice is set, otherwise a dash. Every
                // value, numbers included, is written as a text Label.
                sheetSimpleProduts.addCell(Label(8, index, if (provider.showPrice) ep.price.toString() else "-", cellFormat))
                sheetSimpleProduts.addCell(Label(9, index, provider.email, cellFormat))
                // Main category id, taken through the product's category.target. If this chain
                // throws, the row is cut off at this column.
                sheetSimpleProduts.addCell(Label(10, index, ep.category.target.id.toString(), cellFormat))
                sheetSimpleProduts.addCell(Label(11, index, getAlternativeCategories(ep), cellFormat))
                sheetSimpleProduts.addCell(Label(12, index, ep.brand ?: brand, cellFormat))
                // Boolean flag written as 1 or 0.
                sheetSimpleProduts.addCell(Label(13, index, if (ep.deliveryDate) "1" else "0", cellFormat))
                sheetSimpleProduts.addCell(Label(14, index, getDistribution(ep), cellFormat))
                sheetSimpleProduts.addCell(Label(15, index, getStatus(ep), cellFormat))
            } catch (e: Exception) {
                Logger.e(e.toString())
            }
            // Incremented outside the try, so a failed product leaves a partial row instead of
            // being overwritten by the next one.
            index++
        }

        // Second sheet: same 16 headers and column mapping as the simple sheet, filled from
        // groupProducts.
        val groupSheet = workbook.createSheet("Grupo de Productos", 1)
        groupSheet.addCell(Label(0, rowIndex, "Id", cellFormat))
        groupSheet.addCell(Label(1, rowIndex, "Cod. producto", cellFormat))
        groupSheet.addCell(Label(2, rowIndex, "Nombre", cellFormat))
        groupSheet.addCell(Label(3, rowIndex, "Nombre Esp.", cellFormat))
        groupSheet.addCell(Label(4, rowIndex, "Nombre Eng.", cellFormat))
        groupSheet.addCell(Label(5, rowIndex, "Descripcion Esp.", cellFormat))
        groupSheet.addCell(Label(6, rowIndex, "Descripcion Eng.", cellFormat))
        groupSheet.addCell(Label(7, rowIndex, "Cantidad", cellFormat))
        groupSheet.addCell(Label(8, rowIndex, "Precio", cellFormat))
        groupSheet.addCell(Label(9, rowIndex, "Proveedor", cellFormat))
        groupSheet.addCell(Label(10, rowIndex, "Categoria", cellFormat))
        groupSheet.addCell(Label(11, rowIndex, "Categoria alternativas", cellFormat))
        groupSheet.addCell(Label(12, rowIndex, "Marca", cellFormat))
        groupSheet.addCell(Label(13, rowIndex, "Entrega en dia especifico", cellFormat))
        groupSheet.addCell(Label(14, rowIndex, "Provincia", cellFormat))
        groupSheet.addCell(Label(15, rowIndex, "Estado", cellFormat))
        // Separate row counter, starting below this sheet's header.
        var iG = 1
        // Group products for this provider, one row each.
        for (ep in box!!.groupProducts(provider.id)) {
            try {
                groupSheet.addCell(Label(0, iG, ep.storeId.toString(), cellFormat))
                groupSheet.addCell(Label(1, iG, ep.barCode ?: "", cellFormat))
                groupSheet.addCell(Label(2, iG, ep.productName, cellFormat))
                groupSheet.addCell(Label(3, iG, ep.productNameEs, cellFormat))
                groupSheet.addCell(Label(4, iG, ep.productNameEn, cellFormat))
                groupSheet.addCell(Label(5, iG, ep.descriptionEs, cellFormat))
                groupSheet.addCell(Label(6, iG, ep.descriptionEn, cellFormat))
                groupSheet.addCell(Label(7, iG, ep.stock.toString(), cellFormat))
                groupSheet.addCell(Label(8, iG, if (provider.showPrice) ep.price.toString() else "-", cellFormat))
                groupSheet.addCell(Label(9, iG, provider.email, cellFormat))
                groupSheet.addCell(Label(10, iG, ep.category.target.id.toString(), cellFormat))
                groupSheet.addCell(Label(11, iG, getAlternativeCategories(ep), cellFormat))
                // A null brand becomes an empty cell, as on the simple sheet.
                groupSheet.addCell(Label(12, iG, ep.brand ?: "", cellFormat))
                groupSheet.addCell(Label(13, iG, if (ep.deliveryDate) "1" else "0", cellFormat))
                groupSheet.addCell(Label(14, iG, getDistribution(ep), cellFormat))
                groupSheet.addCell(Label(15, iG, getStatus(ep), cellFormat))
            } catch (e: Exception) {
                Logger.e(e.toString())
            }
            // Advances even after a logged failure, keeping one row per product.
            iG++
        }


        // Third sheet: same layout, filled from combos.
        val comboSheet = workbook.createSheet("Combos de Productos", 2)
        comboSheet.addCell(Label(0, rowIndex, "Id", cellFormat))
        comboSheet.addCell(Label(1, rowIndex, "Cod. producto", cellFormat))
        comboSheet.addCell(Label(2, rowIndex, "Nombre", cellFormat))
        comboSheet.addCell(Label(3, rowIndex, "Nombre Esp.", cellFormat))
        comboSheet.addCell(Label(4, rowIndex, "Nombre Eng.", cellFormat))
        comboSheet.addCell(Label(5, rowIndex, "Descripcion Esp.", cellFormat))
        comboSheet.addCell(Label(6, rowIndex, "Descripcion Eng.", cellFormat))
        comboSheet.addCell(Label(7, rowIndex, "Cantidad", cellFormat))
        comboSheet.addCell(Label(8, rowIndex, "Precio", cellFormat))
        comboSheet.addCell(Label(9, rowIndex, "Proveedor", cellFormat))
        comboSheet.addCell(Label(10, rowIndex, "Categoria", cellFormat))
        comboSheet.addCell(Label(11, rowIndex, "Categoria alternativas", cellFormat))
        comboSheet.addCell(Label(12, rowIndex, "Marca", cellFormat))
        comboSheet.addCell(Label(13, rowIndex, "Entrega en dia especifico", cellFormat))
        comboSheet.addCell(Label(14, rowIndex, "Provincia", cellFormat))
        comboSheet.addCell(Label(15, rowIndex, "Estado", cellFormat))
        var iC = 1
        // Combo products for this provider, one row each starting at row 1.
        for (ep in box!!.combos(provider.id)) {
            try {
                comboSheet.addCell(Label(0, iC, ep.storeId.toString(), cellFormat))
                comboSheet.addCell(Label(1, iC, ep.barCode ?: "", cellFormat))
                comboSheet.addCell(Label(2, iC, ep.productName, cellFormat))
                comboSheet.addCell(Label(3, iC, ep.productNameEs, cellFormat))
                comboSheet.addCell(Label(4, iC, ep.productNameEn, cellFormat))
                comboSheet.addCell(Label(5, iC, ep.descriptionEs, cellFormat))
                comboSheet.addCell(Label(6, iC, ep.descriptionEn, cellFormat))
                comboSheet.addCell(Label(7, iC, ep.stock.toString(), cellFormat))
                comboSheet.addCell(Label(8, iC, if (provider.showPrice) ep.price.toString() else "-", cellFormat))
                comboSheet.addCell(Label(9, iC, provider.email, cellFormat))
                comboSheet.addCell(Label(10, iC, ep.category.target.id.toString(), cellFormat))
                comboSheet.addCell(Label(11, iC, getAlternativeCategories(ep), cellFormat))
                comboSheet.addCell(Label(12, iC, ep.brand ?: "", cellFormat))
                comboSheet.addCell(Label(13, iC, if (ep.deliveryDate) "1" else "0", cellFormat))
                comboSheet.addCell(Label(14, iC, getDistribution(ep), cellFormat))
                comboSheet.addCell(Label(15, iC, getStatus(ep), cellFormat))
            } catch (e: Exception) {
                Logger.e(e.toString())
            }
            // Advances even after a logged failure, keeping one row per product.
            iC++
        }

        // Fourth sheet: same layout, filled from onlyForCombo.
        val comboOnlySheet = workbook.createSheet("Solo para combos", 3)
        comboOnlySheet.addCell(Label(0, rowIndex, "Id", cellFormat))
        comboOnlySheet.addCell(Label(1, rowIndex, "Cod. producto", cellFormat))
        comboOnlySheet.addCell(Label(2, rowIndex, "Nombre", cellFormat))
        comboOnlySheet.addCell(Label(3, rowIndex, "Nombre Esp.", cellFormat))
        comboOnlySheet.addCell(Label(4, rowIndex, "Nombre Eng.", cellFormat))
        comboOnlySheet.addCell(Label(5, rowIndex, "Descripcion Esp.", cellFormat))
        comboOnlySheet.addCell(Label(6, rowIndex, "Descripcion Eng.", cellFormat))
        comboOnlySheet.addCell(Label(7, rowIndex, "Cantidad", cellFormat))
        comboOnlySheet.addCell(Label(8, rowIndex, "Precio", cellFormat))
        comboOnlySheet.addCell(Label(9, rowIndex, "Proveedor", cellFormat))
        comboOnlySheet.addCell(Label(10, rowIndex, "Categoria", cellFormat))
        comboOnlySheet.addCell(Label(11, rowIndex, "Categoria alternativas", cellFormat))
        comboOnlySheet.addCell(Label(12, rowIndex, "Marca", cellFormat))
        comboOnlySheet.addCell(Label(13, rowIndex, "Entrega en dia especifico", cellFormat))
        comboOnlySheet.addCell(Label(14, rowIndex, "Provincia", cellFormat))
        comboOnlySheet.addCell(Label(15, rowIndex, "Estado", cellFormat))
        var iCo = 1
        // Products returned by onlyForCombo for this provider, one row each starting at row 1.
        for (ep in box!!.onlyForCombo(provider.id)) {
            try {
                comboOnlySheet.addCell(Label(0, iCo, ep.storeId.toString(), cellFormat))
                comboOnlySheet.addCell(Label(1, iCo, ep.barCode ?: "", cellFormat))
                comboOnlySheet.addCell(Label(2, iCo, ep.productName, cellFormat))
                comboOnlySheet.addCell(Label(3, iCo, ep.productNameEs, cellFormat))
                comboOnlySheet.addCell(Label(4, iCo, ep.productNameEn, cellFormat))
                comboOnlySheet.addCell(Label(5, iCo, ep.descriptionEs, cellFormat))
                comboOnlySheet.addCell(Label(6, iCo, ep.descriptionEn, cellFormat))
                comboOnlySheet.addCell(Label(7, iCo, ep.stock.toString(), cellFormat))
                comboOnlySheet.addCell(Label(8, iCo, if (provider.showPrice) ep.price.toString() else "-", cellFormat))
                comboOnlySheet.addCell(Label(9, iCo, provider.email, cellFormat))
                comboOnlySheet.addCell(Label(10, iCo, ep.category.target.id.toString(), cellFormat))
                comboOnlySheet.addCell(Label(11, iCo, getAlternativeCategories(ep), cellFormat))
                comboOnlySheet.addCell(Label(12, iCo, ep.brand ?: "", cellFormat))
                comboOnlySheet.addCell(Label(13, iCo, if (ep.deliveryDate) "1" else "0", cellFormat))
                comboOnlySheet.addCell(Label(14, iCo, getDistribution(ep), cellFormat))
                comboOnlySheet.addCell(Label(15, iCo, getStatus(ep), cellFormat))
            } catch (e: Exception) {
                Logger.e(e.toString())
            }
            // Advances even after a logged failure, keeping one row per product.
            iCo++
        }

        // write() must come before close(). Closing without writing would not produce the sheets
        // built above.
        workbook.write()
        workbook.close()
        } catch (e: Exception) {
            // A failure while closing is ignored, so the original exception is the one that
            // reaches doInBackground.
            try { workbook.close() } catch (ignored: Exception) { }
            throw e
        }

    }

    /**
     * Same four sheets as createProduct but with 15 columns. Precio is left out, so every column
     * after Cantidad moves one place left (Proveedor is column 8 here, Estado is column 14).
     */
    @Throws(Exception::class)
    fun createProductWithoutPrice(path: File) {
        // Same file name and folder as the priced writer, so the two layouts never sit side by
        // side in one day's folder.
        val file = File(path, "products.xls")
        // Recorded before writing, as in createProduct.
        files.add(file.absolutePath)
        Logger.e(file.absolutePath)
        val wbSetting = WorkbookSettings()
        wbSetting.locale = Locale("es", "ES")
        // Built in memory; nothing is guaranteed on disk until write() below.
        val workbook = Workbook.createWorkbook(file, wbSetting)
        // Wraps all sheet building so any escaping exception still closes the workbook before
        // being rethrown to doInBackground.
        try {
        val cellFormat = WritableCellFormat()
        cellFormat.setBackground(Colour.WHITE)
        cellFormat.setBorder(Border.ALL, BorderLineStyle.THIN)
        val sheetSimpleProduts = workbook.createSheet("Simple", 0)
        // The header row is the literal row 0 here, rather than a shared variable.
        sheetSimpleProduts.addCell(Label(0, 0, "Id", cellFormat))
        sheetSimpleProduts.addCell(Label(1, 0, "Cod. producto", cellFormat))
        sheetSimpleProduts.addCell(Label(2, 0, "Nombre", cellFormat))
        sheetSimpleProduts.addCell(Label(3, 0, "Nombre Esp.", cellFormat))
        sheetSimpleProduts.addCell(Label(4, 0, "Nombre Eng.", cellFormat))
        sheetSimpleProduts.addCell(Label(5, 0, "Descripcion Esp.", cellFormat))
        sheetSimpleProduts.addCell(Label(6, 0, "Descripcion Eng.", cellFormat))
        sheetSimpleProduts.addCell(Label(7, 0, "Cantidad", cellFormat))
        sheetSimpleProduts.addCell(Label(8, 0, "Proveedor", cellFormat))
        sheetSimpleProduts.addCell(Label(9, 0, "Categoria", cellFormat))
        sheetSimpleProduts.addCell(Label(10, 0, "Categoria alternativas", cellFormat))
        sheetSimpleProduts.addCell(Label(11, 0, "Marca", cellFormat))
        sheetSimpleProduts.addCell(Label(12, 0, "Entrega en dia especifico", cellFormat))
        sheetSimpleProduts.addCell(Label(13, 0, "Provincia", cellFormat))
        sheetSimpleProduts.addCell(Label(14, 0, "Estado", cellFormat))
        // Data rows start below the header row
        var index = 1
        // Simple products, one row each from row 1. Each row is guarded on its own, so a failure
        // leaves a partial row and the loop goes on.
        for (ep in box!!.simpleProducts(provider.id)) {
            try {
                sheetSimpleProduts.addCell(Label(0, index, ep.storeId.toString(), cellFormat))
                sheetSimpleProduts.addCell(Label(1, index, ep.barCode ?: "", cellFormat))
                sheetSimpleProduts.addCell(Label(2, index, ep.productName, cellFormat))
                sheetSimpleProduts.addCell(Label(3, index, ep.productNameEs, cellFormat))
                sheetSimpleProduts.addCell(Label(4, index, ep.productNameEn, cellFormat))
                sheetSimpleProduts.addCell(Label(5, index, ep.descriptionEs, cellFormat))
                sheetSimpleProduts.addCell(Label(6, index, ep.descriptionEn, cellFormat))
                sheetSimpleProduts.addCell(Label(7, index, ep.stock.toString(), cellFormat))
                // Provider email moves into column 8, where the priced layout has Precio.
                sheetSimpleProduts.addCell(Label(8, index, provider.email, cellFormat))
                // Category id through category.target. If this chain throws, columns 9 to 14 of
                // this row stay blank.
                sheetSimpleProduts.addCell(Label(9, index, ep.category.target.id.toString(), cellFormat))
                sheetSimpleProduts.addCell(Label(10, index, getAlternativeCategories(ep), cellFormat))
                sheetSimpleProduts.addCell(Label(11, index, ep.brand ?: "", cellFormat))
                sheetSimpleProduts.addCell(Label(12, index, if (ep.deliveryDate) "1" else "0", cellFormat))
                sheetSimpleProduts.addCell(Label(13, index, getDistribution(ep), cellFormat))
                sheetSimpleProduts.addCell(Label(14, index, getStatus(ep), cellFormat))
            } catch (e: Exception) {
                Logger.e(e.toString())
            }
            // Incremented outside the try, so each product keeps its own row even after a failure.
            index++
        }

        // Group sheet in the 15-column layout, header in row 0.
        val groupSheet = workbook.createSheet("Grupo de Productos", 1)
        groupSheet.addCell(Label(0, 0, "Id", cellFormat))
        groupSheet.addCell(Label(1, 0, "Cod. producto", cellFormat))
        groupSheet.addCell(Label(2, 0, "Nombre", cellFormat))
        groupSheet.addCell(Label(3, 0, "Nombre Esp.", cellFormat))
        groupSheet.addCell(Label(4, 0, "Nombre Eng.", cellFormat))
        groupSheet.addCell(Label(5, 0, "Descripcion Esp.", cellFormat))
        groupSheet.addCell(Label(6, 0, "Descripcion Eng.", cellFormat))
        groupSheet.addCell(Label(7, 0, "Cantidad", cellFormat))
        groupSheet.addCell(Label(8, 0, "Proveedor", cellFormat))
        groupSheet.addCell(Label(9, 0, "Categoria", cellFormat))
        groupSheet.addCell(Label(10, 0, "Categoria alternativas", cellFormat))
        groupSheet.addCell(Label(11, 0, "Marca", cellFormat))
        groupSheet.addCell(Label(12, 0, "Entrega en dia especifico", cellFormat))
        groupSheet.addCell(Label(13, 0, "Provincia", cellFormat))
        groupSheet.addCell(Label(14, 0, "Estado", cellFormat))
        var iG = 1
        // Group products; the column mapping matches the simple sheet above.
        for (ep in box!!.groupProducts(provider.id)) {
            try {
                groupSheet.addCell(Label(0, iG, ep.storeId.toString(), cellFormat))
                groupSheet.addCell(Label(1, iG, ep.barCode ?: "", cellFormat))
                groupSheet.addCell(Label(2, iG, ep.productName, cellFormat))
                groupSheet.addCell(Label(3, iG, ep.productNameEs, cellFormat))
                groupSheet.addCell(Label(4, iG, ep.productNameEn, cellFormat))
                groupSheet.addCell(Label(5, iG, ep.descriptionEs, cellFormat))
                groupSheet.addCell(Label(6, iG, ep.descriptionEn, cellFormat))
                groupSheet.addCell(Label(7, iG, ep.stock.toString(), cellFormat))
                groupSheet.addCell(Label(8, iG, provider.email, cellFormat))
                groupSheet.addCell(Label(9, iG, ep.category.target.id.toString(), cellFormat))
                groupSheet.addCell(Label(10, iG, getAlternativeCategories(ep), cellFormat))
                groupSheet.addCell(Label(11, iG, ep.brand ?: "", cellFormat))
                groupSheet.addCell(Label(12, iG, if (ep.deliveryDate) "1" else "0", cellFormat))
                groupSheet.addCell(Label(13, iG, getDistribution(ep), cellFormat))
                groupSheet.addCell(Label(14, iG, getStatus(ep), cellFormat))
            } catch (e: Exception) {
                Logger.e(e.toString())
            }
            // Advances even after a logged failure, keeping one row per product.
            iG++
        }


        // Combos sheet in the 15-column layout.
        val comboSheet = workbook.createSheet("Combos de Productos", 2)
        comboSheet.addCell(Label(0, 0, "Id", cellFormat))
        comboSheet.addCell(Label(1, 0, "Cod. producto", cellFormat))
        comboSheet.addCell(Label(2, 0, "Nombre", cellFormat))
        comboSheet.addCell(Label(3, 0, "Nombre Esp.", cellFormat))
        comboSheet.addCell(Label(4, 0, "Nombre Eng.", cellFormat))
        comboSheet.addCell(Label(5, 0, "Descripcion Esp.", cellFormat))
        comboSheet.addCell(Label(6, 0, "Descripcion Eng.", cellFormat))
        comboSheet.addCell(Label(7, 0, "Cantidad", cellFormat))
        comboSheet.addCell(Label(8, 0, "Proveedor", cellFormat))
        comboSheet.addCell(Label(9, 0, "Categoria", cellFormat))
        comboSheet.addCell(Label(10, 0, "Categoria alternativas", cellFormat))
        comboSheet.addCell(Label(11, 0, "Marca", cellFormat))
        comboSheet.addCell(Label(12, 0, "Entrega en dia especifico", cellFormat))
        comboSheet.addCell(Label(13, 0, "Provincia", cellFormat))
        comboSheet.addCell(Label(14, 0, "Estado", cellFormat))
        var iC = 1
        // Combo products; the column mapping matches the simple sheet above.
        for (ep in box!!.combos(provider.id)) {
            try {
                comboSheet.addCell(Label(0, iC, ep.storeId.toString(), cellFormat))
                comboSheet.addCell(Label(1, iC, ep.barCode ?: "", cellFormat))
                comboSheet.addCell(Label(2, iC, ep.productName, cellFormat))
                comboSheet.addCell(Label(3, iC, ep.productNameEs, cellFormat))
                comboSheet.addCell(Label(4, iC, ep.productNameEn, cellFormat))
                comboSheet.addCell(Label(5, iC, ep.descriptionEs, cellFormat))
                comboSheet.addCell(Label(6, iC, ep.descriptionEn, cellFormat))
                comboSheet.addCell(Label(7, iC, ep.stock.toString(), cellFormat))
                comboSheet.addCell(Label(8, iC, provider.email, cellFormat))
                comboSheet.addCell(Label(9, iC, ep.category.target.id.toString(), cellFormat))
                comboSheet.addCell(Label(10, iC, getAlternativeCategories(ep), cellFormat))
                comboSheet.addCell(Label(11, iC, ep.brand ?: "", cellFormat))
                comboSheet.addCell(Label(12, iC, if (ep.deliveryDate) "1" else "0", cellFormat))
                comboSheet.addCell(Label(13, iC, getDistribution(ep), cellFormat))
                comboSheet.addCell(Label(14, iC, getStatus(ep), cellFormat))
            } catch (e: Exception) {
                Logger.e(e.toString())
            }
            // Advances even after a logged failure, keeping one row per product.
            iC++
        }

        // Only-for-combo sheet in the 15-column layout.
        val comboOnlySheet = workbook.createSheet("Solo para combos", 3)
        comboOnlySheet.addCell(Label(0, 0, "Id", cellFormat))
        comboOnlySheet.addCell(Label(1, 0, "Cod. producto", cellFormat))
        comboOnlySheet.addCell(Label(2, 0, "Nombre", cellFormat))
        comboOnlySheet.addCell(Label(3, 0, "Nombre Esp.", cellFormat))
        comboOnlySheet.addCell(Label(4, 0, "Nombre Eng.", cellFormat))
        comboOnlySheet.addCell(Label(5, 0, "Descripcion Esp.", cellFormat))
        comboOnlySheet.addCell(Label(6, 0, "Descripcion Eng.", cellFormat))
        comboOnlySheet.addCell(Label(7, 0, "Cantidad", cellFormat))
        comboOnlySheet.addCell(Label(8, 0, "Proveedor", cellFormat))
        comboOnlySheet.addCell(Label(9, 0, "Categoria", cellFormat))
        comboOnlySheet.addCell(Label(10, 0, "Categoria alternativas", cellFormat))
        comboOnlySheet.addCell(Label(11, 0, "Marca", cellFormat))
        comboOnlySheet.addCell(Label(12, 0, "Entrega en dia especifico", cellFormat))
        comboOnlySheet.addCell(Label(13, 0, "Provincia", cellFormat))
        comboOnlySheet.addCell(Label(14, 0, "Estado", cellFormat))
        var iCo = 1
        // Products returned by onlyForCombo; the column mapping matches the simple sheet above.
        for (ep in box!!.onlyForCombo(provider.id)) {
            try {
                comboOnlySheet.addCell(Label(0, iCo, ep.storeId.toString(), cellFormat))
                comboOnlySheet.addCell(Label(1, iCo, ep.barCode ?: "", cellFormat))
                comboOnlySheet.addCell(Label(2, iCo, ep.productName, cellFormat))
                comboOnlySheet.addCell(Label(3, iCo, ep.productNameEs, cellFormat))
                comboOnlySheet.addCell(Label(4, iCo, ep.productNameEn, cellFormat))
                comboOnlySheet.addCell(Label(5, iCo, ep.descriptionEs, cellFormat))
                comboOnlySheet.addCell(Label(6, iCo, ep.descriptionEn, cellFormat))
                comboOnlySheet.addCell(Label(7, iCo, ep.stock.toString(), cellFormat))
                comboOnlySheet.addCell(Label(8, iCo, provider.email, cellFormat))
                comboOnlySheet.addCell(Label(9, iCo, ep.category.target.id.toString(), cellFormat))
                comboOnlySheet.addCell(Label(10, iCo, getAlternativeCategories(ep), cellFormat))
                comboOnlySheet.addCell(Label(11, iCo, ep.brand ?: "", cellFormat))
                comboOnlySheet.addCell(Label(12, iCo, if (ep.deliveryDate) "1" else "0", cellFormat))
                comboOnlySheet.addCell(Label(13, iCo, getDistribution(ep), cellFormat))
                comboOnlySheet.addCell(Label(14, iCo, getStatus(ep), cellFormat))
            } catch (e: Exception) {
                Logger.e(e.toString())
            }
            // Advances even after a logged failure, keeping one row per product.
            iCo++
        }

        // write() must come before close() for the sheets to reach the file.
        workbook.write()
        workbook.close()
        } catch (e: Exception) {
            // A failure while closing is ignored, so the original exception reaches
            // doInBackground.
            try { workbook.close() } catch (ignored: Exception) { }
            throw e
        }
    }

    /**
     * Joins the product's province ids with ", ". For example, provinces 3 and 7 give "3, 7", and
     * no provinces give an empty string. A null ep or null provinces throws here, which the
     * caller's row catch turns into a cut-off row.
     */
    private fun getDistribution(ep: EProduct?): String {
        var list = mutableListOf<Int>()
        ep?.provinces!!.forEach {
            // provinceId is converted with toInt() so every list entry is an Int before joining.
            list.add(it.provinceId.toInt())
        }
        return TextUtils.join(", ", list)
    }

    /**
     * Same joining as getDistribution, over the alternative category ids. For example, ids 12 and
     * 40 give "12, 40". A null list throws into the caller's row catch.
     */
    private fun getAlternativeCategories(ep: EProduct?): String {
        var list = mutableListOf<Int>()
        ep?.alternativeCategories!!.forEach {
            list.add(it.categoryId)
        }
        return TextUtils.join(", ", list)
    }

    /**
     * Maps serverStatus to the Spanish label for the Estado column. The checks run in order:
     * PUBLIC gives Público, REVIEW gives Deshabilitado, SOLO_COMBO keeps the default, SOLD_OUT
     * gives Agotado, DISABLE gives Desactivado. Any other status gives "-" unless kind is 2, in
     * which case it keeps the default.
     */
    private fun getStatus(ep: EProduct): String {
        // Default label, kept for STATUS_SOLO_COMBO and for an unmatched status when kind is 2.
        var value = "Solo para combos"
        if (ep.serverStatus == Utils.STATUS_PUBLIC) {
            value = "Público"
        } else if (ep.serverStatus == Utils.STATUS_REVIEW) {
            value = "Deshabilitado"
        } else if (ep.serverStatus != Utils.STATUS_SOLO_COMBO) {
            if (ep.serverStatus == Utils.STATUS_SOLD_OUT) {
                value = "Agotado"
            } else if (ep.serverStatus == Utils.STATUS_DISABLE) {
                value = "Desactivado"
            } else if (ep.kind != 2L) {
                value = "-"
            }
        }
        return value
    }
}
