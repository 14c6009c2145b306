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
import org.apache.poi.ss.usermodel.CellType

/**
 * Reads the first sheet of a legacy .xls workbook into productList, one map per valid row, and
 * adds one error map per rejected row to errors. Later columns can read keys that earlier columns
 * wrote into the same row map.
 */
class ExcelImportProductTask : AsyncTask<Void, Void, Boolean>() {
    private lateinit var provinces: List<Int>
    private lateinit var pathImage: String
    private lateinit var errors: ArrayList<HashMap<String, String>>
    private var box: IObjectBoxController? = null
    private lateinit var productList: MutableList<HashMap<String, Any?>>
    private lateinit var provider: EProvider

    /**
     * Process excel v5 file
     */
    private fun processXLSV5(inputSteam: FileInputStream): Boolean {
        try {
            val inputStream = POIFSFileSystem(inputSteam)
            val wb = HSSFWorkbook(inputStream)
            val sheet = wb.getSheetAt(0)
            // Drops the header row so the iterator starts at the data. Row numbers in messages
            // count from this point, so the first data row is reported as "Fila 1".
            sheet.removeRow(sheet.getRow(0))
            val rowIterator = sheet.rowIterator()
            val columnName = getColumnNameV5()
            var setBreak = false
            var rowCounter = 0
            while (rowIterator.hasNext() && !setBreak) {
                val row = rowIterator.next() as HSSFRow
                val cells = row.cellIterator()
                var columnCounter = 0
                var columnErrors = false
                // Counts the empty cells in this row. The count is compared with 19 after the row
                // is read, to detect the end of the data.
                var itExcel = 0
                Logger.e(" ----New Row ----")
                val errorRow = HashMap<String, String>()
                val item: HashMap<String, Any?> = HashMap()
                item["prodviderId"] = provider.id
                //campo especiales
                val provinces = ArrayList<Int>()
                val image = ArrayList<String>()
                // columnCounter is the position of the cell among those the iterator returns, and
                // each case below is matched on that position.
                while (cells.hasNext()) {
                    val cell = cells.next() as HSSFCell
                    Log.w("FileUtils", "Cell Value: $cell")
                    val valuePosition = cell.toString()
                    if (valuePosition.isEmpty()) {
                        itExcel++
                    }


                    // Positions 1-7 and 9-11 are matched by number. Every other position is
                    // dispatched by the name that getColumnNameV5 gives for it.
                    when (columnCounter) {
                        1 -> { //Nombre del producto
                            if (valuePosition.isEmpty()) {
                                columnErrors = true
                                errorRow[columnCounter.toString()] = "Campo nombre del producto está vacio. Fila ${rowCounter + 1}"
                            } else {
                                item["productName"] = if (valuePosition.isEmpty()) "" else cell.toString()
                            }
                        }
                        2 -> { //Nombre (es)
                            if (valuePosition.isEmpty()) {
                                columnErrors = true
                                errorRow["1"] = "Campo nombre(Es) está vacio. Fila ${rowCounter + 1}"
                            } else {
                                item["esName"] = if (valuePosition.isEmpty()) "" else cell.toString()
                            }
                        }
                        3 -> { //Nombre (en)
                            if (valuePosition.isEmpty()) {
                                columnErrors = true
                                errorRow["2"] = "Campo nombre(En) está vacio. Fila ${rowCounter + 1}"
                            } else item["enName"] = if (valuePosition.isEmpty()) "" else cell.toString()
                        }
                        4 -> { //Descripcion (es)
                            if (valuePosition.isEmpty()) {
                                columnErrors = true
                                errorRow["3"] = "Campo descripción(Es) está vacio. Fila ${rowCounter + 1}"
                            } else item["esDescription"] = if (valuePosition.isEmpty()) "" else cell.toString()
                        }
                        5 -> { //Descripcion (en)
                            if (valuePosition.isEmpty()) {
                                columnErrors = true
                                errorRow["4"] = "Campo descripción(En) está vacio. Fila ${rowCounter + 1}"
                            } else item["enDescription"] = if (valuePosition.isEmpty()) "" else cell.toString()
                        }
                        6 -> { //Precio
                            if (valuePosition.isEmpty()) {
                                columnErrors = true
                                errorRow["5"] = "Campo precio está vacio. Fila ${rowCounter + 1}"
                            } else {
                                if (!isNumericFloat(valuePosition)) {
                                    columnErrors = true
                                    errorRow["5"] = "Campo precio no es número válido. Fila ${rowCounter + 1}"
                                } else {
                                    // isNumericFloat has already accepted the text, so the toFloat
                                    // call here is guarded.
                                    item["price"] = if (valuePosition.isEmpty()) 0f else cell.toString().toFloat()
                                }
                            }
                        }
                        7 -> { //Cantidad, stock
                            // isNumericInteger returns -1 for text that is not a valid integer, so
                            // an actual value of -1 is rejected the same way.
                            val quantity = isNumericInteger(valuePosition)
                            if (valuePosition.isEmpty()) {
                                columnErrors = true
                                errorRow["6"] = "Campo cantidad está vacio. Fila ${rowCounter + 1}"
                            } else {
                                if (quantity == -1) {
                                    columnErrors = true
                                    errorRow["6"] = "Campo cantidad no es número válido. Fila ${rowCounter + 1}"
                                } else {
                                    item["stock"] = quantity.toLong()
                                }
                            }
                        }
                        9 -> { //Categoria
                            val categoryID = isNumericInteger(valuePosition)
                            if (valuePosition.isEmpty()) {
                                columnErrors = true
                                errorRow["8"] = "Campo categoría está vacio. Fila ${rowCounter + 1}"
                            } else {
                                if (categoryID == -1) {
                                    columnErrors = true
                                    errorRow["8"] = "Campo categoría no es número válido. Fila ${rowCounter + 1}"
                                } else {
                                    // The category id has to exist in the box. box must already be
                                    // set, or the !! throws.
                                    val category = box!!.category[categoryID.toLong()]
                                    if (category != null) {
                                        item["category"] = categoryID.toLong()
                                    } else {
                                        columnErrors = true
                                        errorRow["8"] = "Campo categoría inválida${rowCounter + 1}"
                                    }
                                }
                            }


                        }
                        10 -> { //Provincia
                            if (valuePosition.isEmpty()) {
                                columnErrors = true
                                errorRow["9"] = "Campo provincia está vacio. Fila ${rowCounter + 1}"
                            } else {
                                // Each comma-separated id has to appear in the provinces field.
                                // Valid ids still go into the local list when others fail, so
                                // "3,7" with only 3 allowed stores [3] and also flags the row.
                                val positionArray = valuePosition.split(",")
                                var idInvalid = false
                                for (id in positionArray.indices) {
                                    when (isNumericInteger(positionArray[id])) {
                                        -1 -> idInvalid = true //No validó número
                                        else -> {
                                            val provinceId = isNumericInteger(positionArray[id])
                                            // this.provinces is the allowed-id list. The plain
                                            // provinces in this block is the per-row list declared
                                            // above.
                                            val positionId = this.provinces.indexOf(provinceId)
                                            if (positionId == -1) {
                                                idInvalid = true
                                            } else {
                                                provinces.add(provinceId)
                                            }
                                        }
                                    }
                                }
                                if (idInvalid) {
                                    columnErrors = true
                                    errorRow["9"] = "La provincia contiene id no válido. Fila ${rowCounter + 1}"
                                }
                                item["provinces"] = provinces
                            }
                        }

                        11 -> { // Imagenes
                            if (valuePosition.isEmpty()) {
                                columnErrors = true
                                errorRow["10"] = "Campo galería de imágenes está vacio. Fila ${rowCounter + 1}"
                            } else {
                                // The code is read from the item map, so the codProv column has to
                                // be processed earlier in the row than this one.
                                val code = item["code"].toString().trim { it <= ' ' }
                                var findImage = false
                                // Image files are checked only for a new product, meaning the code
                                // is empty or no product with this code exists for the provider.
                                // For an existing code no file is checked and the image list stays
                                // empty.
                                if (code.isEmpty() || box!!.productByCode(code, provider.id) == null) {
                                    val arrayImage = valuePosition.split(",")
                                    for (img in arrayImage) {
                                        val image1 = File("${pathImage + img}")
                                        // A missing file or a .png path makes the row fail. Any
                                        // other existing file is accepted.
                                        if (!image1.exists() || image1.absolutePath.endsWith(".png")) {
                                            findImage = true
                                        } else {
                                            image.add(image1.absolutePath)
                                        }
                                    }
                                }
                                // The image list is stored, and a bad image is reported, only when
                                // no earlier column in this row has already failed.
                                if (!columnErrors) {
                                    if (findImage) {
                                        columnErrors = true
                                        errorRow["10"] =
                                                "La imagén asociada al producto no existe/formato inválido. \n(Formato permitidos .jpg/.jpeg). Fila ${rowCounter + 1}"
                                    }
                                    item["image"] = image
                                }
                            }
                        }
                        else -> {
                            when {
                                columnName[columnCounter] == "codProv" -> { //codProv
                                    // No obligatorio
                                    cell.setCellType(CellType.STRING)
                                    item["code"] = if (cell.toString().isEmpty()) "" else cell.toString()
                                }
                                columnName[columnCounter] == "deliveryDate" -> { //Entrega a dia específico
                                    // An empty cell counts as 0. Any value other than 0 or 1 makes
                                    // the row fail.
                                    val value = if (valuePosition.isNotEmpty()) cell.toString() else "0"
                                    val deliveryDate = isNumericInteger(value)
                                    if (deliveryDate == -1 || (deliveryDate != 0 && deliveryDate != 1)) {
                                        columnErrors = true
                                        errorRow["12"] = "Campo de entrega en dia específico es inválido. Fila ${rowCounter + 1}"
                                    } else {
                                        item["deliveryDate"] = deliveryDate
                                    }
                                }
                                columnName[columnCounter] == "showDescriptionInVoucher" -> { //Mostrar descripcion en vale
                                    // Same rule as deliveryDate: empty means 0, and only 0 or 1 is
                                    // accepted.
                                    val value = if (valuePosition.isNotEmpty()) cell.toString() else "0"
                                    val descriptionInVoucher = isNumericInteger(value)
                                    if (descriptionInVoucher == -1 || (descriptionInVoucher != 0 && descriptionInVoucher != 1)) {
                                        columnErrors = true
                                        errorRow["13"] = "Campo de Mostrar descripción en vale es inválido. Fila ${rowCounter + 1}"
                                    } else {
                                        item["showDescriptionInVoucher"] = descriptionInVoucher
                                    }
                                }
                                columnName[columnCounter] == "alternativeCategories" -> { //Alternative category
                                    // Alternative categories are optional. Blank stores an empty
                                    // list with no error, but any listed id must exist in the box.
                                    if (valuePosition.trim().isEmpty()) {
                                        item["alternativeCategories"] = ArrayList<Int>()
                                    } else {
                                        // Validate Id
                                        val arrayCategories = valuePosition.split(",")
                                        val alternativeCategories = ArrayList<Int>()
                                        var idInvalid = false
                                        for (id in arrayCategories.indices) {
                                            when (isNumericInteger(arrayCategories[id])) {
                                                -1 -> idInvalid = true //No validó número
                                                else -> {
                                                    val category = isNumericInteger(arrayCategories[id])
                                                    val existCategory = box!!.category[category.toLong()]
                                                    if (existCategory != null) {
                                                        alternativeCategories.add(isNumericInteger(arrayCategories[id]))
                                                    } else {
                                                        idInvalid = true //Si encuentro categoria la añado, sino marco como invalida
                                                    }
                                                }
                                            }
                                        }
                                        if (idInvalid) {
                                            columnErrors = true
                                            errorRow["14"] = "La categorias alternativas contiene id no válido. Fila ${rowCounter + 1}"
                                        }
                                        item["alternativeCategories"] = alternativeCategories
                                    }
                                }
                                columnName[columnCounter] == "mark" -> { //Marca comercial
                                    //No obligatorio
                                    item["mark"] = if (valuePosition.isEmpty()) "" else cell.toString()
                                }
                                columnName[columnCounter] == "weight" -> { //Peso del producto
                                    //No obligatorio
                                    if (valuePosition.isEmpty()) {
                                        item["weight"] = 0f
                                    } else {
                                        if (!isNumericFloat(valuePosition)) {
                                            columnErrors = true
                                            errorRow["15"] = "Campo peso (Para uso de distribución) no es número válido. Fila ${rowCounter + 1}"
                                        } else {
                                            item["weight"] = if (valuePosition.isEmpty()) 0f else cell.toString().toFloat()
                                        }
                                    }
                                }
                                columnName[columnCounter] == "keywordEs" -> { //Palabras claves (ES)
                                    //No obligatorio
                                    cell.setCellType(CellType.STRING)
                                    item["keywordEs"] = if (cell.toString().isEmpty()) "" else cell.toString()
                                }
                                columnName[columnCounter] == "keywordEn" -> { //Palabras Claves (EN)
                                    //No obligatorio
                                    cell.setCellType(CellType.STRING)
                                    item["keywordEn"] = if (cell.toString().isEmpty()) "" else cell.toString()
                                }
                                columnName[columnCounter] == "conservationKind" -> { //Validar id
                                    val idConservation = isNumericInteger(valuePosition)
                                    // The conservation kind is required, and its id must exist in
                                    // the box. Non-numeric text gets the same "empty" message as a
                                    // blank cell.
                                    if (valuePosition.isEmpty()) {
                                        columnErrors = true
                                        errorRow["18"] = "Campo Tipo de conservación está vacio. Fila ${rowCounter + 1}"
                                    } else if (idConservation != -1) {
                                        if (box!!.conservationKind[idConservation.toLong()] != null) {
                                            item["conservationKind"] = idConservation.toLong()
                                        } else {
                                            columnErrors = true
                                            errorRow["18"] = "Campo Tipo de conservación es inválidoo${rowCounter + 1}"
                                        }
                                    } else {
                                        columnErrors = true
                                        errorRow["18"] = "Campo Tipo de conservación está vacio. Fila ${rowCounter + 1}"
                                    }
                                }
                            }
                        }
                    }
                    columnCounter++
                }
                // Una fila con 19 celdas vacías marca el final de los datos
                if (itExcel == 19) {
                    // The loop still finishes this row before stopping.
                    setBreak = true
                }
                if (!columnErrors) {
                    // A row goes into productList only if none of its columns failed. Valid rows
                    // are kept even when other rows fail.
                    productList.add(item)
                }
                // The errors from the terminating blank row are not recorded.
                if (columnErrors && !setBreak) {
                    errors.add(errorRow)
                }
                rowCounter++
            }
            // Returns true only when errors is empty. errors is a field that is not cleared here,
            // so entries added before this call also make the result false. Rows added to
            // productList stay there either way.
            return errors.size <= 0
        } catch (e: IOException) {
            Logger.e("Error import excel $e")
            return false
        }
    }


}
