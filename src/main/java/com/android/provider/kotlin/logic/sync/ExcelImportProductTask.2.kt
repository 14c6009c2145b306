package com.android.provider.kotlin.logic.sync

import android.os.AsyncTask
import android.util.Log
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.common.Logger
import java.io.File
import java.io.IOException
import java.io.InputStream
import org.apache.poi.hssf.usermodel.HSSFCell
import org.apache.poi.hssf.usermodel.HSSFRow
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.apache.poi.poifs.filesystem.POIFSFileSystem
import org.apache.poi.ss.usermodel.CellType

/**
 * Imports products from the first sheet of an .xls workbook. The workbook is opened through
 * POIFSFileSystem and HSSFWorkbook.
 */
class ExcelImportProductTask : AsyncTask<Void, Void, Boolean>() {

    private var box : IObjectBoxController? = null
    private lateinit var provider : EProvider
    private lateinit var productList : MutableList<HashMap<String, Any>>
    private lateinit var errors : ArrayList<HashMap<String, String>>
    private lateinit var pathImage : String
    private lateinit var provinces : List<Int>


    // Reads the first sheet row by row; valid rows go to productList, rows with errors to errors.
    private fun processXLSV1(pStream: InputStream): Boolean {
        var result = true
        try {
            val myFileSystem = POIFSFileSystem(pStream)
            val myWorkBook = HSSFWorkbook(myFileSystem)
            val mySheet = myWorkBook.getSheetAt(0)
            // The header row is removed first so the data loop never treats the column titles as a
            // product.
            mySheet.removeRow(mySheet.getRow(0))
            val rowIter: Iterator<*> = mySheet.rowIterator()
            val arrayLabels = getColumnNameV1()
            var columnIndex: Int
            var rowIndex = 0
            var flag = true
            while (rowIter.hasNext() && flag) {
                val myRow = rowIter.next() as HSSFRow
                // columnIndex counts the cells this iterator returns, not sheet columns. Each
                // value is matched to a field by its position among the defined cells of the row.
                val cellIter: Iterator<*> = myRow.cellIterator()
                Logger.e(" ----New Row ----")
                var skipEntry = false
                var emptyColumn = 0
                val costH = HashMap<String, Any>()
                // Every row map carries the provider id under this key, whether or not the row
                // turns out valid.
                costH["prodviderId"] = provider.id
                columnIndex = 0
                val provinceIds = ArrayList<Int>()
                val images = ArrayList<String>()
                val errorHash = HashMap<String, String>()
                while (cellIter.hasNext()) {
                    val myCell = cellIter.next() as HSSFCell
                    Log.w("FileUtils", "Cell Value: " + myCell)
                    if (myCell.toString()
                            .isEmpty()) emptyColumn++
                    when {
                        //Nombre en español
                        columnIndex == 1 -> {
                            if (myCell.toString().isEmpty()) {
                                // rowIndex starts at 0 for the first data row, so messages number
                                // data rows from 1 and do not count the removed header.
                                errorHash["1"] = "Campo nombre(Es) está vacio. Fila ${rowIndex + 1}"
                                skipEntry = true
                            } else costH["esName"] = if(myCell.toString().isEmpty()) "" else myCell.toString()
                        }
                        //Nombre en ingles
                        columnIndex == 2 -> {
                            if (myCell.toString().isEmpty()) {
                                errorHash["2"] = "Campo nombre(En) está vacio. Fila ${rowIndex + 1}"
                                skipEntry = true
                            } else costH["enName"] = if(myCell.toString().isEmpty()) "" else myCell.toString()
                        }
                        //Descripcion (es)
                        columnIndex == 3 -> {
                            if (myCell.toString().isEmpty()) {
                                errorHash["3"] = "Campo descripción(Es) está vacio. Fila ${rowIndex + 1}"
                                skipEntry = true
                            } else costH["esDescription"] = if(myCell.toString().isEmpty()) "" else myCell.toString()
                        }
                        //Descripcion (en)
                        columnIndex == 4 -> {
                            if (myCell.toString().isEmpty()) {
                                errorHash["4"] = "Campo descripción(En) está vacio. Fila ${rowIndex + 1}"
                                skipEntry = true
                            } else costH["enDescription"] = if(myCell.toString().isEmpty()) "" else myCell.toString()
                        }
                        //Precio
                        columnIndex == 5 -> {
                            if (myCell.toString().isEmpty()) {
                                errorHash["5"] = "Campo precio está vacio. Fila ${rowIndex + 1}"
                                skipEntry = true
                            } else if (isNumericFloat(myCell.toString())) {
                                costH["price"] = if(myCell.toString().isEmpty()) 0.0f else myCell.toString().toFloat()
                            } else {
                                skipEntry = true
                                errorHash["5"] = "Campo precio no es número válido. Fila ${rowIndex + 1}"
                            }
                        }
                        //Stock
                        columnIndex == 6 -> {
                            // A result of -1 is treated as not an integer.
                            val c = isNumericInteger(myCell.toString())
                            if (myCell.toString().isEmpty()) {
                                skipEntry = true
                                errorHash["6"] = "Campo cantidad está vacio. Fila ${rowIndex + 1}"
                            } else if (c == -1) {
                                errorHash["6"] = "Campo cantidad no es número válido. Fila ${rowIndex + 1}"
                                skipEntry = true
                            } else {
                                costH["stock"] = c.toLong()
                            }
                        }
                        //Categoria
                        columnIndex == 8 -> {
                            val c = isNumericInteger(myCell.toString())
                            if (myCell.toString().isEmpty()) {
                                skipEntry = true
                                errorHash["8"] = "Campo categoría está vacio. Fila ${rowIndex + 1}"
                            } else if (c == -1) {
                                errorHash["8"] = "Campo categoría no es número válido. Fila ${rowIndex + 1}"
                                skipEntry = true
                            } else {
                                // The category id must resolve to an existing category in box,
                                // otherwise the row is rejected.
                                if (box!!.getCategory().get(c.toLong()) != null) costH["category"] = c.toLong()
                                else {
                                    errorHash["8"] = "Campo categoría inválida${rowIndex + 1}"
                                    skipEntry = true
                                }
                            }
                        }
                        //Provincias
                        columnIndex == 9 -> {
                            if (myCell.toString()
                                    .isEmpty()
                            ) {
                                skipEntry = true
                                errorHash["9"] = "Campo provincia está vacio. Fila ${rowIndex + 1}"
                            } else {
                                var erx = false
                                val c = myCell.toString().split(",")
                                c.forEach {
                                    val pId = isNumericInteger(it)
                                    // Every id must be a number and must be present in provinces.
                                    // One bad id marks the row, but the valid ids are still
                                    // stored.
                                    if (pId == -1 || provinces.indexOf(pId) == -1) {
                                        erx = true
                                    } else provinceIds.add(pId)
                                }
                                if (erx) {
                                    errorHash["9"] = "La provincia contiene id no válido. Fila ${rowIndex + 1}"
                                    skipEntry = true
                                }
                                // The province list is stored even when the row has an error.
                                costH["provinces"] = provinceIds
                            }
                        }
                        //Imagenes
                        columnIndex == 10 -> {
                            if (myCell.toString().isEmpty()) {
                                skipEntry = true
                                errorHash["10"] = "Campo galería de imágenes está vacio. Fila ${rowIndex + 1}"
                            } else {
                                // The code comes from the codProv cell, which is handled in the
                                // else branch. Cells are visited left to right, so that column
                                // must come before column 10 for this lookup to see it.
                                val code = costH["code"].toString().trim { it <= ' ' }
                                var error: Boolean
                                if(code.isNotEmpty()) {
                                    error = false
                                    // Images are only checked when no product with this code exists yet
                                    if (box!!.productByCode(code, provider.id) == null) {
                                        for(it in myCell.toString().split(",")) {
                                            val f = File(pathImage+it)
                                            // Only existing files are accepted, and any path
                                            // ending in ".png" is rejected.
                                            if(!f.exists() || f.absolutePath.endsWith(".png")) {
                                                error = true
                                            } else images.add(f.absolutePath)
                                        }
                                    }
                                } else {
                                    error = false
                                    for(it in myCell.toString().split(",")) {
                                        val f = File(pathImage+it)
                                        if(!f.exists()) {
                                            error = true
                                        } else {
                                            if (f.absolutePath.endsWith(".png")) {
                                                error = true
                                            } else  images.add(f.absolutePath)
                                        }
                                    }
                                }
                                // The image error and the image list are recorded only when no
                                // earlier column has already marked the row as skipped.
                                if(!skipEntry) {
                                    if(error) {
                                        errorHash["10"] = "La imagén asociada al producto no existe/formato inválido. \n(Formato permitidos .jpg/.jpeg). Fila ${rowIndex + 1}"
                                        skipEntry = true
                                    }
                                    costH["image"] = images
                                }
                            }
                        }
                        //Otras columnas
                        else -> {
                            try {
                                if (arrayLabels[columnIndex] == "codProv") {
                                    // Forcing the STRING type keeps a numeric code from being read
                                    // in double form, such as 123 turning into "123.0".
                                    myCell.cellType = CellType.STRING
                                    costH["code"] = if(myCell.toString().isEmpty()) "" else myCell.toString()
                                } else if(arrayLabels[columnIndex] == "deliveryDate") {
                                    // An empty cell counts as 0, and only 0 or 1 is accepted. The
                                    // error is filed under key "12" whatever the column position.
                                    val mg = if(myCell.toString().isEmpty()) "0" else myCell.toString()
                                    val c = isNumericInteger(mg)
                                    if(c == -1 || (c != 0 && c != 1)) {
                                        skipEntry = true
                                        errorHash["12"] = "Campo de entrega en dia específico es inválido. Fila ${rowIndex + 1}"
                                    } else {
                                        costH["deliveryDate"] = c
                                    }
                                } else if(arrayLabels[columnIndex] == "mark") costH["mark"] = if(myCell.toString().isEmpty()) "" else myCell.toString()
                            } catch (e: Exception) {
                                // Cells of unknown or unreadable columns are ignored
                            }
                        }
                    }
                    columnIndex++
                }

                // A row with 11 empty cells ends the import
                if (emptyColumn == 11) {
                    flag = false
                }

                if(!skipEntry) productList.add(costH)
                // Error rows are collected only while the import continues, so the closing empty
                // row is never reported.
                if(skipEntry && flag) errors.add(errorHash)
                rowIndex++
            }

            // A single invalid row makes the whole call return false, even though productList
            // already holds the valid rows.
            if (errors.size > 0) {
                return false
            }
        } catch (e: IOException) {
            Logger.e("Error import excel $e")
            result = false
        }
        return result
    }
}
