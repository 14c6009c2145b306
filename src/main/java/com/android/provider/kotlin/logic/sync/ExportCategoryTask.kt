/*
 * Exports the category tree to a spreadsheet on external storage in a background task, then
 * reports the result through the callback. writeFile flattens the tree, starting from the root
 * categories, into records via extractCategory, and write turns each record into one row. The
 * fields records, filename, files and success are shared by these steps and read by onPostExecute
 * on the main thread. Any exception while preparing or writing the file sets success to false.
 */
package com.android.provider.kotlin.logic.sync

import android.os.AsyncTask
import android.os.Environment

import com.android.provider.kotlin.persistence.entity.origin.ECategory
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.common.Utils

import java.io.File
import java.util.Locale

import jxl.Workbook
import jxl.WorkbookSettings
import jxl.format.Border
import jxl.format.BorderLineStyle
import jxl.format.Colour
import jxl.write.Label
import jxl.write.WritableCellFormat

class ExportCategoryTask(private val call:(result:HashMap<String, Any>) -> Unit, private val box: IObjectBoxController): AsyncTask<Void, Void, Boolean>(){


    private var categoriesRoot = mutableListOf<ECategory>()
    /**
     * Rows in output order, each an indented name and a category ID, where 0L marks a row whose ID
     * cell is left blank.
     */
    private var records = mutableListOf<Pair<String, Long>>()
    private var filename = ""
    /**
     * Gets the output path only when an earlier export with the same name was deleted and written
     * again.
     */
    private val files = mutableListOf<String>()
    private var success = true

    override fun doInBackground(vararg p0: Void?): Boolean {
        writeFile()
        return success
    }

    private fun writeFile(){
        records = mutableListOf()
        categoriesRoot = box.rootCategories()!!.toMutableList()

        categoriesRoot.forEach {
            extractCategory(it)
        }

        val extStore = Environment.getExternalStorageDirectory()
        // The path has two separators after the storage root, and the folder is created together
        // with its parents if it is missing.
        val path = "${extStore.absolutePath}${File.separator}${File.separator}${Utils.FOLDER_ROOT}${File.separator}${Utils.FOLDER_IMPORT}"
        val folder = File(path)
        if(!folder.exists())
            folder.mkdirs()

        try {
            var fileTemp = File(folder, "Listado-de-categorias.xls")
            // A file under the other name in the same folder is removed before the new one is
            // written.
            if(fileTemp.exists()) fileTemp.delete()

            fileTemp = File(folder, "nomencladores.categorias.xls")
            filename = fileTemp.absolutePath
            if(fileTemp.exists()){
                Logger.e("exist")
                fileTemp.delete()
                fileTemp = File(folder, "nomencladores.categorias.xls")
                files.add(fileTemp.absolutePath)
                write(file = fileTemp)
            }else{
                write(file = fileTemp)
            }
        } catch (e: Exception) {
            // Errors are printed, and onPostExecute reports the export as not successful.
            e.printStackTrace()
            success = false
        }
    }

    private fun write(file: File){
        val wbSettings = WorkbookSettings()
        wbSettings.locale = Locale("es", "ES")
        val workbook = Workbook.createWorkbook(file, wbSettings)

        // Styles
        val cellStyle = WritableCellFormat()
        cellStyle.setBackground(Colour.WHITE)
        cellStyle.setBorder(Border.ALL, BorderLineStyle.THIN)
        // End Style

        val sheet = workbook.createSheet("Categorias", 0)
        sheet.addCell(Label(0, 0,"Nombre", cellStyle))
        sheet.addCell(Label(1, 0,"ID", cellStyle))

        records.forEachIndexed{ pos, record ->
            // La fila 0 es la cabecera
            val row = pos + 1

            try {
                sheet.addCell(Label(0, row, record.first, cellStyle))
                // Rows stored with 0L are parent categories, so their ID cell is written as empty.
                sheet.addCell(Label(1, row, if(record.second==0L) "" else "${record.second}", cellStyle))
            }catch (ex: Exception){
                Logger.e("$ex")
            }
        }

        workbook.write()
        workbook.close()
    }

    private fun extractCategory(category: ECategory, level: Int = 0, lang: String = "es"){
        val records = box.children(category.id)?.toMutableList()

        // Both branches add the category itself with 0L, so only categories without children get
        // their real ID. For example, root A with leaf B (id 5) and child C that holds leaf D (id
        // 9) gives these rows: A, then B indented two spaces with 5, then C indented two spaces
        // and blank, then D indented three spaces with 9.
        if(records.isNullOrEmpty()){
            this.records.add(Pair("${level(level)}${if(lang == "es") category.nameEs else category.nameEn}", 0L))
        }else{
            this.records.add(Pair("${level(level)}${if(lang == "es") category.nameEs else category.nameEn}", 0L))
            records.forEach{
                val list = box.children(it.id)?.toMutableList()

                if(list.isNullOrEmpty()){
                    this.records.add(Pair("${level(level + 1)}${if(lang == "es") it.nameEs else it.nameEn}", it.id))
                }else{
                    extractCategory(it, level + 1, lang)
                }
            }
        }
    }

    /**
     * Depth 0 gets no indent and any other depth gets level + 1 spaces, because the range 0..level
     * includes both ends, so depth 1 gives 2 spaces.
     */
    private fun level(level: Int): String =
        if(level == 0) "" else run{
            var rr = ""
            for(i in 0..level)
                rr += " "
            rr
        }

    /**
     * Runs on the main thread once doInBackground has finished.
     */
    override fun onPostExecute(result: Boolean?) {
        super.onPostExecute(result)
        // result is never null here, because doInBackground always returns a value.
        call.invoke(hashMapOf("success" to result!!, "message" to "Category export", "filename" to filename, "files" to files))
    }
}
