package com.android.provider.kotlin.logic.sync

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment
import android.util.Log
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.common.Logger
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import org.apache.poi.hssf.usermodel.HSSFCell
import org.apache.poi.hssf.usermodel.HSSFRow
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.apache.poi.poifs.filesystem.POIFSFileSystem
import org.apache.poi.ss.usermodel.CellType

/**
 * Imports products from an .xls sheet. productList collects one map per valid row. errors collects
 * one map per invalid row, keyed by field code and holding the messages. box is dereferenced with
 * !! when category, alternative-category or image cells are read, so it must be non-null for such
 * sheets.
 */
class ExcelImportProductTask(val context: Context,
                             val onResponseImport: ExcelImportProductTask.OnResponseProductImport,
                             val fileUri: Uri, val box: IObjectBoxController?,
                             var provinces: MutableList<Int>, val provider: EProvider) : AsyncTask<Void, Void, Boolean>() {

    /**
     * File names from the image column are appended directly to this path, so it must keep its
     * trailing slash.
     */
    var pathImage = Environment.getExternalStorageDirectory().toString() + "/cba/excel/imagenes/"
    val errors = ArrayList<HashMap<String, String>>()
    var productList: MutableList<HashMap<String, Any>> = ArrayList()

    // Reads the products of the first sheet, validating each cell; valid rows go to
    // productList and the error messages of invalid rows go to errors.
    private fun processXLSV4(pStream: FileInputStream): Boolean {
        // Only IOException is caught. Any other exception, such as the !! on a null box, leaves
        // this method uncaught.
        try {
            val fs = POIFSFileSystem(pStream)
            val wb = HSSFWorkbook(fs)
            val sheet = wb.getSheetAt(0)

            // drop the header row and iterate over the remaining rows
            val removFirstRow = sheet.getRow(0)
            // With row 0 removed, the iterator starts at the first data row. The row counter still
            // starts at 0, so the third data row is reported as "Fila 3".
            sheet.removeRow(removFirstRow)
            val rowsIt = sheet.rowIterator()
            var row = 0
            var postsActual = 0
            // Indexed by cellNum. It names the columns that have no fixed case below, which are 0,
            // 8 and 12 onward.
            val columnName = getColumnNameV4()

            // Once a row sets postsActual, no later rows are read.
            while (rowsIt.hasNext() && postsActual == 0) {
                var errorByRow = false
                val error = HashMap<String, String>()
                val currentRow = rowsIt.next() as HSSFRow
                // POI's cellIterator skips undefined cells. cellNum therefore counts the cells
                // actually present, not the column index, and a missing cell shifts every later
                // field.
                val iter = currentRow.cellIterator()
                Logger.e(" ----New Row ----")
                var cellNum = 0
                val productItem = HashMap<String, Any>()
                productItem["prodviderId"] = provider.id
                var provinceError = false
                val provinceArray = ArrayList<Int>()
                val images = ArrayList<String>()
                var emptyCellRow = 0
                while (iter.hasNext()) {
                    val nextCell = iter.next()
                    val c = nextCell as HSSFCell
                    Log.w("FileUtils", "Cell Value: $c")
                    // Counts the empty cells of this row toward the end-of-sheet check below.
                    if (c.toString().isEmpty())
                        emptyCellRow++
                    when (cellNum) {
                        1 -> {
                            if (c.toString().isEmpty()) {
                                errorByRow = true
                                error.put("1", "Campo nombre del producto está vacio. Fila ${(row + 1)}")
                            } else {
                                productItem["productName"] = if (c.toString().isEmpty()) "" else c.toString()
                            }
                        }
                        2 -> {
                            if (c.toString().isEmpty()) {
                                errorByRow = true
                                error.put("1", "Campo nombre(Es) está vacio. Fila ${(row + 1)}")
                            } else {
                                productItem["esName"] = if (c.toString().isEmpty()) "" else c.toString()
                            }
                        }
                        3 -> {
                            if (c.toString().isEmpty()) {
                                errorByRow = true
                                error.put("2", "Campo nombre(En) está vacio. Fila ${(row + 1)}")
                            } else {
                                productItem["enName"] = if (c.toString().isEmpty()) "" else c.toString()
                            }
                        }
                        4 -> {
                            if (c.toString().isEmpty()) {
                                errorByRow = true
                                error.put("3", "Campo descripción(Es) está vacio. Fila ${(row + 1)}")
                            } else {
                                productItem["esDescription"] = if (c.toString().isEmpty()) "" else c.toString()
                            }
                        }
                        5 -> {
                            if (c.toString().isEmpty()) {
                                errorByRow = true
                                error.put("4", "Campo descripción(En) está vacio. Fila ${(row + 1)}")
                            } else {
                                productItem["enDescription"] = if (c.toString().isEmpty()) "" else c.toString()
                            }
                        }
                        6 -> {
                            if (c.toString().isEmpty()) {
                                errorByRow = true
                                error.put("5", "Campo precio está vacio. Fila ${(row + 1)}")
                            } else if (!isNumericFloat(c.toString())) {
                                errorByRow = true
                                error.put("5", "Campo precio no es número válido. Fila ${(row + 1)}")
                            } else {
                                productItem["price"] = if (c.toString().isEmpty()) 0f else java.lang.Float.valueOf(c.toString())
                            }
                        }
                        7 -> {
                            // -1 is taken as the not-a-number result, so a cell holding -1 is
                            // rejected as invalid.
                            val value = isNumericInteger(c.toString())
                            if (c.toString().isEmpty()) {
                                errorByRow = true
                                error.put("6", "Campo cantidad está vacio. Fila ${(row + 1)}")
                            } else if (value == -1) {
                                errorByRow = true
                                error.put("6", "Campo cantidad no es número válido. Fila ${(row + 1)}")
                            } else {
                                productItem["stock"] = value.toLong()
                            }
                        }
                        9 -> {
                            val category = isNumericInteger(c.toString())
                            if (c.toString().isEmpty()) {
                                errorByRow = true
                                error.put("8", "Campo categoría está vacio. Fila ${(row + 1)}")
                            } else if (category == -1) {
                                errorByRow = true
                                error.put("8", "Campo categoría no es número válido. Fila ${(row + 1)}")
                            } else if (box!!.category.get(category.toLong()) == null) {
                                error.put("8", "Campo categoría inválida${(row + 1)}")
                                errorByRow = true
                            } else {
                                productItem["category"] = category.toLong()
                            }
                        }
                        10 -> {
                            if (c.toString().isEmpty()) {
                                errorByRow = true
                                error.put("9", "Campo provincia está vacio. Fila ${(row + 1)}")
                            } else {
                                // Every id must parse and be present in provinces. One bad id
                                // rejects the row, but the valid ids are still collected.
                                val provinceSplice = c.toString().split(",")
                                provinceSplice.forEach {
                                    val id = isNumericInteger(it)
                                    if (id == -1 || provinces.indexOf(id) == -1)
                                        provinceError = true
                                    else
                                        provinceArray.add(id)
                                }
                                if (provinceError) {
                                    errorByRow = true
                                    error.put("9", "La provincia contiene id no válido. Fila ${(row + 1)}")
                                }
                                productItem["provinces"] = provinceArray
                            }
                        }
                        11 -> {
                            var imageError = false
                            if (c.toString().isEmpty()) {
                                errorByRow = true
                                error.put("10", "Campo galería de imágenes está vacio. Fila ${(row + 1)}")
                            } else {
                                // images are only checked for products that are not stored yet
                                val codProduct = productItem["code"].toString().trim()
                                // The code is only known here if the codProv column appeared
                                // earlier in the row. For a product already stored under this
                                // provider, no image is checked and an empty list is saved.
                                if (codProduct.isEmpty() || box!!.productByCode(codProduct, provider.id) == null) {
                                    val imageSplit = c.toString().split(",")
                                    imageSplit.forEach {
                                        val image = File(pathImage + it)
                                        // A missing file, a path ending in .png, or a path that
                                        // resolves outside pathImage all count as an image error.
                                        if (!image.exists() || image.absolutePath.endsWith(".png") || !isInsideImageFolder(image))
                                            imageError = true
                                        else
                                            images.add(image.absolutePath)
                                    }
                                }

                                // Image errors are reported, and images saved, only when no
                                // earlier field of the row failed.
                                if (!errorByRow) {
                                    if (imageError) {
                                        errorByRow = true
                                        error.put("10", "La imagén asociada al producto no existe/formato inválido. \n(Formato permitidos .jpg/.jpeg). Fila ${(row + 1)}")
                                    }
                                    productItem["image"] = images
                                }
                            }
                        }
                        else -> {
                            // the remaining cells are identified by the column name of the header
                            when {
                                columnName[cellNum] == "codProv" -> {
                                    // Read as text, so a numeric code is kept as the text in the
                                    // cell.
                                    c.setCellType(CellType.STRING)
                                    productItem["code"] = if (c.toString().isEmpty()) "" else c.toString()
                                }
                                columnName[cellNum] == "deliveryDate" -> {
                                    // must be 0 or 1, an empty cell counts as 0
                                    val number = isNumericInteger(if (c.toString().isEmpty()) "0" else c.toString())
                                    // Only 0 and 1 are accepted. For example, 2 or "x" fails, and
                                    // an empty cell stores 0.
                                    if (number == -1 || (number != 0 && number != 1)) {
                                        errorByRow = true
                                        error.put("12", "Campo de entrega en dia específico es inválido. Fila ${(row + 1)}")
                                    } else {
                                        productItem["deliveryDate"] = number
                                    }
                                }
                                columnName[cellNum] == "showDescriptionInVoucher" -> {
                                    // must be 0 or 1, an empty cell counts as 0
                                    val number = isNumericInteger(if (c.toString().isEmpty()) "0" else c.toString())
                                    if (number == -1 || (number != 0 && number != 1)) {
                                        errorByRow = true
                                        error.put("13", "Campo de Mostrar descripción en vale es inválido. Fila ${(row + 1)}")
                                    } else {
                                        productItem["showDescriptionInVoucher"] = number
                                    }
                                }
                                // Each comma-separated id must name an existing category. An empty
                                // cell stores an empty list.
                                columnName[cellNum] == "alternativeCategories" -> {
                                    // comma separated ids of existing categories
                                    if (c.toString().trim().isEmpty()) {
                                        productItem["alternativeCategories"] = kotlin.collections.ArrayList<Int>()
                                    } else {
                                        val splitIds = c.toString().split(",")
                                        val alernativeCategorysTmp = kotlin.collections.ArrayList<Int>()
                                        var isError = false
                                        splitIds.forEach {
                                            val number = isNumericInteger(it)
                                            if (number == -1 || box!!.category.get(number.toLong()) == null)
                                                isError = true
                                            else
                                                alernativeCategorysTmp.add(number)
                                        }
                                        if (isError) {
                                            errorByRow = true
                                            error.put("14", "La categorias alternativas contiene id no válido. Fila ${(row + 1)}")
                                        }
                                        productItem["alternativeCategories"] = alernativeCategorysTmp
                                    }
                                }
                                columnName[cellNum] == "mark" -> {
                                    productItem["mark"] = if (c.toString().isEmpty()) "" else c.toString()
                                }
                                columnName[cellNum] == "weight" -> {
                                    // an empty weight counts as 0
                                    if (c.toString().isEmpty()) {
                                        // An empty weight is stored as 0 rather than reported.
                                        productItem["weight"] = 0f
                                    } else if (!isNumericFloat(c.toString())) {
                                        errorByRow = true
                                        error.put("15", "Campo peso (Para uso de distribución) no es número válido. Fila ${(row + 1)}")
                                    } else {
                                        productItem["weight"] = if (c.toString().isEmpty()) 0f else java.lang.Float.valueOf(c.toString())
                                    }
                                }
                                columnName[cellNum] == "keywordEs" -> {
                                    c.setCellType(CellType.STRING)
                                    productItem["keywordEs"] = if (c.toString().isEmpty()) "" else c.toString()
                                }
                                columnName[cellNum] == "keywordEn" -> {
                                    c.setCellType(CellType.STRING)
                                    productItem["keywordEn"] = if (c.toString().isEmpty()) "" else c.toString()
                                }
                            }
                        }
                    }
                    cellNum++
                }
                // a row with 18 empty cells ends the import
                if (emptyCellRow == 18)
                    postsActual = 1

                // A valid row is kept even when other rows fail, so productList can be non-empty
                // when the method returns false.
                if (!errorByRow)
                    productList.add(productItem)

                if (errorByRow && postsActual == 0)
                    errors.add(error)
                row++
            }
        } catch (e: IOException) {
            Logger.e("Error import excel $e")
            return false
        }

        // True only when no invalid row was recorded before the end marker.
        return errors.size <= 0
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test.
     */
    private fun isInsideImageFolder(file: File): Boolean {
        return try {
            val base = File(pathImage).canonicalFile
            val target = file.canonicalFile
            // The separator is appended so a sibling such as "imagenes2/a.jpg" does not pass as
            // inside "imagenes".
            target.path.startsWith(base.path + File.separator)
        } catch (e: IOException) {
            false
        }
    }

}
