package com.android.provider.kotlin.logic.sync

import android.os.AsyncTask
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
import org.apache.poi.ss.usermodel.Cell
import org.apache.poi.ss.usermodel.CellType
import org.apache.poi.ss.usermodel.Row

// AsyncTask that imports products from an Excel sheet, collecting the product data and the row errors.
class ExcelImportProductTask(private val box: IObjectBoxController?, private val provider: EProvider): AsyncTask<Void?, Void?, Boolean>() {
    /**
     * This is the directory prefix for image names read from the sheet.
     */
    private var pathImage: String = ""
    /**
     * Holds one message map per row that failed validation.
     */
    private val errors: ArrayList<HashMap<String, String>> = arrayListOf()
    /**
     * Collects the rows that passed validation, as maps keyed by field name.
     */
    private var productList: MutableList<HashMap<String, Any>> = arrayListOf()
    /**
     * These are the province ids a row may reference.
     */
    private var provinces: List<Int> = listOf()

    /**
     * This reads the first sheet of a binary .xls workbook and skips the header row. Each
     * remaining row becomes a product map or an error map, until a row with exactly 20 empty cells
     * is reached.
     */
    private fun processXLSV6(pStream: FileInputStream) : Boolean {
        try {
            // POIFSFileSystem reads the OLE2 container, so only the legacy .xls format is accepted
            // here.
            val myFileSystem = POIFSFileSystem(pStream)
            // Get the workbook instance for XLS file
            val myWorkBook = HSSFWorkbook(myFileSystem)
            // Get first sheet from the workbook
            val mySheet = myWorkBook.getSheetAt(0)
            // Drop the header row
            mySheet.removeRow(mySheet.getRow(0))
            // Get iterator to all the rows in current sheet
            val rowIterator: Iterator<Row> = mySheet.rowIterator()
            // columnName must have an entry for every cell position that reaches the else branch,
            // because it is indexed by count.
            val columnName = getColumnNameV6()
            // i counts the data rows after the header. Messages show i + 1, so the first data row
            // is reported as "Fila 1".
            var i = 0
            // Once set, this ends the outer loop after the current row has been handled.
            var emptyRow = false
            // Traversing over each row of XLSV6 file
            @Suppress("LoopWithTooManyJumpStatements")
            while (rowIterator.hasNext() && !emptyRow) {
                val row = rowIterator.next() as HSSFRow
                // For each row, iterate through each column
                val cellIterator: Iterator<Cell> = row.cellIterator()
                Logger.e(" ----New Row ----")
                var countColNames = 0
                // count is the position among the cells the iterator returns. That matches the
                // column index only when every earlier cell of the row physically exists.
                // Positions 1–7 and 9–11 are fixed fields, and every other position is resolved
                // through columnName.
                var count = 0
                var hasError = false
                val product =
                    HashMap<String, Any>()
                // The provider id is set before any cell is read, so every product added carries
                // it.
                product["prodviderId"] = provider.id
                val provincesList = arrayListOf<Int>()
                val imageList = arrayListOf<String>()
                // Messages are keyed by field number, and a later message under the same key
                // replaces the earlier one. The map is added to errors only when the row failed.
                val error = hashMapOf<String, String>()
                @Suppress("LoopWithTooManyJumpStatements")
                while (cellIterator.hasNext()) {
                    val cell = cellIterator.next() as HSSFCell
                    Log.w("FileUtils", "Cell Value: $cell")
                    val cellValue = cell.toString()
                    // Every cell whose text is empty counts toward the 20-empty-cell stop
                    // condition.
                    if (cellValue.isEmpty())
                        countColNames++
                    when(count) {
                        //productName
                        1 -> {
                            if (cell.toString().isEmpty()) {
                                error["1"] = "Campo nombre del producto está vacio. Fila ${i + 1}"
                                hasError = true
                            } else {
                                product["productName"] =
                                    if (cell.toString().isEmpty()) ""
                                    else cell.toString()
                            }
                        }
                        //esName
                        2 -> {
                            if (cell.toString().isEmpty()) {
                                error["1"] = "Campo nombre(Es) está vacio. Fila ${i + 1}"
                                hasError = true
                            } else {
                                product["esName"] =
                                    if (cell.toString().isEmpty()) ""
                                    else cell.toString()
                            }
                        }

                        //enName
                        3 -> {
                            if (cell.toString().isEmpty()) {
                                error["2"] = "Campo nombre(En) está vacio. Fila ${i + 1}"
                                hasError = true
                            } else {
                                product["enName"] =
                                    if (cell.toString().isEmpty()) ""
                                    else cell.toString()
                            }
                        }

                        //esDescription
                        4 -> {
                            if (cell.toString().isEmpty()) {
                                error["3"] = "Campo descripción(Es) está vacio. Fila ${i + 1}"
                                hasError = true
                            } else {
                                product["esDescription"] =
                                    if (cell.toString().isEmpty()) ""
                                    else cell.toString()
                            }
                        }

                        //enDescription
                        5 -> {
                            if (cell.toString().isEmpty()) {
                                error["4"] = "Campo descripción(En) está vacio. Fila ${i + 1}"
                                hasError = true
                            } else {
                                product["enDescription"] =
                                    if (cell.toString().isEmpty()) ""
                                    else cell.toString()
                            }
                        }

                        //price
                        6 -> {
                            if (cell.toString().isEmpty()) {
                                error["5"] = "Campo precio está vacio. Fila ${i + 1}"
                                hasError = true
                            } else if(!isNumericFloat(cell.toString())) {
                                error["5"] = "Campo precio no es número válido. Fila ${i + 1}"
                                hasError = true
                            } else {
                                // The price is stored as a Float, so "12.5" becomes 12.5F.
                                product["price"] =
                                    if (cell.toString().isEmpty()) 0F
                                    else cell.toString().toFloat()
                            }
                        }

                        //stock
                        7 -> {
                            // isNumericInteger returning -1 is treated as not a valid integer.
                            // That check is made only after the empty check.
                            val v = isNumericInteger(cell.toString())
                            if (cell.toString().isEmpty()) {
                                error["6"] = "Campo cantidad está vacio. Fila ${i + 1}"
                                hasError = true
                            } else if(v == -1){
                                error["6"] = "Campo cantidad no es número válido. Fila ${i + 1}"
                                hasError = true
                            } else {
                                // Stock is stored as a Long and category as a Long id, while the
                                // flag fields stay Int.
                                product["stock"] = v.toLong()
                            }
                        }

                        //category
                        9 -> {
                            val categoryId = isNumericInteger(cell.toString())
                            if (cell.toString().isEmpty()) {
                                error["8"] = "Campo categoría está vacio. Fila ${i + 1}"
                                hasError = true
                            } else if(categoryId == -1){
                                error["8"] = "Campo categoría no es número válido. Fila ${i + 1}"
                                hasError = true
                            } else if(box!!.category[categoryId.toLong()] == null) {
                                error["8"] = "Campo categoría inválida${i + 1}"
                                hasError = true
                            } else {
                                product["category"] = categoryId.toLong()
                            }
                        }

                        //provinces
                        10 -> {
                            if (cell.toString().isEmpty()) {
                                error["9"] = "Campo provincia está vacio. Fila ${i + 1}"
                                hasError = true
                            } else {
                                // The province ids are comma-separated, and each one must appear
                                // in provinces. Valid ids are still collected when another id
                                // fails. For example, "3,7" stores [3, 7] when both are known.
                                val result = cell.toString().split(",")
                                var errorProvince = false
                                result.forEach {
                                    val id = isNumericInteger(it)
                                    if(id == -1 ||
                                        provinces.indexOf(id) == -1){
                                        errorProvince = true
                                    }else{
                                        provincesList.add(id)
                                    }
                                }
                                if(errorProvince) {
                                    error["9"] = "La provincia contiene id no válido. Fila ${i + 1}"
                                    hasError = true
                                }
                                // The list is stored even when one id failed. A row with any error
                                // is never added to productList.
                                product["provinces"] = provincesList
                            }
                        }

                        //images
                        11 -> {
                            if (cell.toString().isEmpty()) {
                                error["10"] = "Campo galería de imágenes está vacio. Fila ${i + 1}"
                                hasError = true
                            } else {
                                var imgError = false
                                // The code is read from what an earlier cell stored in product.
                                // The trim drops spaces and control characters below ' '.
                                val cod = "${product["code"]}".trim { it <= ' ' }
                                // Images are only checked for products that are not stored yet
                                if(cod.isEmpty() ||
                                    box!!.productByCode(cod, provider.id) == null) {
                                    val result = cell.toString().split(",")
                                    result.forEach {
                                        // Validating the Image if it  exists or not
                                        val file = File("$pathImage$it")
                                        // A missing file, or a path ending in ".png", counts as an
                                        // image error. The message lists .jpg/.jpeg as the
                                        // accepted formats.
                                        if (!file.exists() || file.absolutePath.endsWith(".png")) {
                                            imgError = true
                                        } else {
                                            imageList.add(file.absolutePath)
                                        }
                                    }
                                }
                                // The image error and the image list are recorded only if no
                                // earlier field in this row has already failed.
                                if(!hasError) {
                                    if(imgError) {
                                        error["10"] =
                                            "La imagén asociada al producto no existe/formato inválido. \n(Formato permitidos .jpg/.jpeg). Fila ${i + 1}"
                                        hasError = true
                                    }
                                    product["image"] = imageList
                                }
                            }
                        }

                        else -> {
                            when {
                                columnName[count] == "codProv" -> {
                                    // This forces the cell to text before reading it. A numeric
                                    // code cell would otherwise read back in POI's numeric form,
                                    // so 123 would become "123.0" instead of "123".
                                    cell.setCellType(CellType.STRING)
                                    product["code"] =
                                        if (cell.toString().isEmpty()) ""
                                        else cell.toString()
                                }
                                columnName[count] == "deliveryDate" -> {
                                    // An empty cell counts as 0. Only 0 or 1 is accepted.
                                    val deliverySameDayStr = if(cell.toString().isEmpty()) "0"
                                    else cell.toString()
                                    val deliverySameDay = isNumericInteger(deliverySameDayStr)
                                    if(deliverySameDay == -1 || (deliverySameDay != 0 && deliverySameDay != 1)){
                                        error["12"] =
                                            "Campo de entrega en dia específico es inválido. Fila ${i + 1}"
                                        hasError = true
                                    } else {
                                        product["deliveryDate"] = deliverySameDay
                                    }
                                }
                                columnName[count] == "showDescriptionInVoucher" -> {
                                    // An empty cell counts as 0. Only 0 or 1 is accepted.
                                    val showDescriptionInVoucherStr = if(cell.toString().isEmpty()) "0"
                                    else cell.toString()
                                    val showDescriptionInVoucher = isNumericInteger(showDescriptionInVoucherStr)
                                    if(showDescriptionInVoucher == -1 || (showDescriptionInVoucher != 0 && showDescriptionInVoucher != 1)){
                                        error["13"] =
                                            "Campo de Mostrar descripción en vale es inválido. Fila ${i + 1}"
                                        hasError = true
                                    } else {
                                        product["showDescriptionInVoucher"] = showDescriptionInVoucher
                                    }
                                }
                                columnName[count] == "alternativeCategories" -> {
                                    // A blank or whitespace-only cell stores an empty list instead
                                    // of an error.
                                    if(cell.toString().trim().isEmpty()){
                                        product["alternativeCategories"] = arrayListOf<Int>()
                                    } else {
                                        // Each comma-separated id must exist in box.category. A
                                        // single unknown id marks the whole field as invalid.
                                        val categories =
                                            cell.toString().split(",")
                                        val categoriesIds = arrayListOf<Int>()
                                        var categoryError = false
                                        categories.forEach {
                                            val id = isNumericInteger(it)
                                            if(id == -1 ||
                                                box!!.category[id.toLong()] == null){
                                                categoryError = true
                                            }else{
                                                categoriesIds.add(id)
                                            }
                                        }
                                        if(categoryError) {
                                            error["14"] = "La categorias alternativas contiene id no válido. Fila ${i + 1}"
                                            hasError = true
                                        }
                                        product["alternativeCategories"] = categoriesIds
                                    }
                                }
                                columnName[count] == "mark" -> {
                                    product["mark"] =
                                        if (cell.toString().isEmpty()) ""
                                        else cell.toString()
                                }
                                columnName[count] == "weight" -> {
                                    // An empty weight is stored as 0F. Only non-empty text is
                                    // checked as a number.
                                    if(cell.toString().isEmpty()) {
                                        product["weight"] =  0F
                                    }else {
                                        if(!isNumericFloat(cell.toString())) {
                                            error["15"] = "Campo peso (Para uso de distribución) no es número válido. Fila ${i + 1}"
                                            hasError = true
                                        } else {
                                            val weight =
                                                if (cell.toString().isEmpty()) 0F
                                                else cell.toString().toFloat()
                                            product["weight"] = weight
                                        }
                                    }
                                }
                                columnName[count] == "keywordEs" -> {
                                    cell.setCellType(CellType.STRING)
                                    product["keywordEs"] =
                                        if (cell.toString().isEmpty()) ""
                                        else cell.toString()
                                }
                                columnName[count] == "keywordEn" -> {
                                    cell.setCellType(CellType.STRING)
                                    product["keywordEn"] =
                                        if (cell.toString().isEmpty()) ""
                                        else cell.toString()
                                }
                                columnName[count] == "conservationKind" -> {
                                    val conservationKindIds = isNumericInteger(cell.toString())
                                    if (cell.toString().isEmpty()) {
                                        error["18"] = "Campo Tipo de conservación está vacio. Fila ${i + 1}"
                                        hasError = true
                                    } else if(conservationKindIds == -1){
                                        error["18"] = "Campo Tipo de conservación es inválido. Fila ${i + 1}"
                                        hasError = true
                                    } else if(box!!.conservationKind[conservationKindIds.toLong()] == null) {
                                        error["18"] = "Campo Tipo de conservación es inválido${i + 1}"
                                        hasError = true
                                    } else {
                                        product["conservationKind"] = conservationKindIds.toLong()
                                    }
                                }
                                columnName[count] == "replenish" -> {
                                    val replenish = isNumericInteger(cell.toString())
                                    if(replenish == -1){
                                        error["19"] = "Campo Reposición automática es inválido. Fila ${i + 1}"
                                        hasError = true
                                    } else {
                                        product["replenish"] = replenish
                                    }
                                }
                            }
                        }
                    }
                    // count advances once per returned cell, whether or not the position maps to a
                    // field.
                    count++
                }

                // A row with 20 empty cells ends the import
                if(countColNames == 20)
                    emptyRow = true

                // Only rows without any field error become products. Rows with errors are reported
                // instead.
                if(!hasError)
                    productList.add(product)
                // If the row that ends the import also has errors, those errors are not recorded.
                // Blank trailing rows therefore never make the import fail.
                if (!hasError || emptyRow) {
                    i++
                    continue
                }
                i++
                errors.add(error)
            }
        } catch (e: IOException) {
            // Only I/O failures are caught here; the method logs them and returns false. Any other
            // exception propagates to the caller.
            Logger.e("Error import excel $e")
            return false
        }
        // The result is true only when no row recorded an error. Rows without errors stay in
        // productList either way.
        return errors.size <= 0
    }
}
