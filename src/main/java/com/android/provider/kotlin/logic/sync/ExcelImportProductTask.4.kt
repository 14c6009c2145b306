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

// Reads the spreadsheet rows of the product import, validates each cell and collects
// products, image paths and error messages.
internal class ExcelImportProductTask : AsyncTask<Void, Void, Boolean>() {

    /**
     * pathImage, provider, provinces, errors and productList are lateinit and must be assigned
     * before processXLSV3 runs, or the first access throws.
     */
    private lateinit var pathImage: String
    private lateinit var provider: EProvider
    private lateinit var provinces: List<Int?>

    /**
     * box must be set before a row reaches the category, image or alternative category cells,
     * since those use box!!.
     */
    private var box: IObjectBoxController? = null

    // Lista de errores en el Excel

    private lateinit var errors: ArrayList<HashMap<String, String>>

    // Lista de los productos Creados

    private lateinit var productList: MutableList<HashMap<String, Any>>

    // Metodo para Importar productos, Respetando la estructura del EXCEL
    @Throws(IOException::class)
    private fun processXLSV3(pStream: FileInputStream): Boolean {
        try {
            // Abrir el archivo seleccionado.
            val providerFileSystem = POIFSFileSystem(pStream)

            // Inicializamos el libro de hojas.
            val workBook = HSSFWorkbook(providerFileSystem)

            // Seleccionamos la primera hoja.
            val sheet = workBook.getSheetAt(0)

            // borramos la cabecera
            val headerRow = sheet.getRow(0)
            // The header is dropped so the iterator starts at the first data row, which is
            // reported as "Fila 1".
            sheet.removeRow(headerRow)

            // Iterador de las filas del excel
            val rowIterator: Iterator<Row> = sheet.rowIterator()

            // Iterador de la fila del excel
            var cellIterator: Iterator<Cell>?

            // Nombres de las columnas del excel
            val columnName: ArrayList<String> = getColumnNameV3()

            // Bandera para terminar el ciclo
            var flag = false

            // Para poder saber en que linea hay error
            var index = 0
            while (rowIterator.hasNext() && !flag) {
                var error = false
                // Counts the row's empty cells. This total decides whether the row ends the
                // import.
                var columnsEmpty = 0
                // The cast holds because the workbook is an HSSFWorkbook, so the input must be a
                // binary .xls file.
                val row = rowIterator.next() as HSSFRow
                cellIterator = row.cellIterator()
                // cellNum counts the cells the iterator returns, not the sheet's column index, and
                // the when branches and columnName[cellNum] are matched by that count.
                var cellNum = 0
                Logger.e(" ----New Row ----")
                // Collects one product per row. It is added to productList only if no cell of the
                // row set error.
                val productData = HashMap<String, Any>()
                // Proveedor actual
                productData["prodviderId"] = provider.id
                // Lista de provincias
                val listProvince = ArrayList<Int>()
                // Lista de imagenes
                val listImages = ArrayList<String>()
                val messagesErrors = HashMap<String, String>()



                while (cellIterator.hasNext()) {
                    val cell = cellIterator.next() as HSSFCell

                    // Logs every cell value read, including empty cells.
                    Log.w("FileUtils", "Cell Value: $cell")
                    if (cell.toString().isEmpty()) {
                        columnsEmpty++
                    }

                    when (cellNum) {

                        1 -> if (cell.toString().isEmpty()) {
                            error = true
                            messagesErrors["1"] =
                                "Campo nombre del producto está vacio. Fila ${index + 1}"
                        } else {
                            productData["productName"] = when {
                                cell.toString().isEmpty() -> ""
                                else -> {
                                    cell.toString()
                                }
                            }

                        }
                        2 -> if (cell.toString().isEmpty()) {
                            error = true
                            messagesErrors["1"] =
                                "Campo nombre(Es) está vacio. Fila ${index + 1}"
                        } else {
                            productData["esName"] = when {
                                cell.toString().isEmpty() -> ""
                                else -> {
                                    cell.toString()
                                }
                            }
                        }
                        3 -> if (cell.toString().isEmpty()) {
                            error = true
                            messagesErrors["2"] =
                                "Campo nombre(En) está vacio. Fila ${index + 1}"
                        } else {
                            productData["enName"] = when {
                                cell.toString().isEmpty() -> ""
                                else -> {
                                    cell.toString()
                                }
                            }
                        }
                        4 -> if (cell.toString().isEmpty()) {
                            error = true
                            messagesErrors["3"] =
                                "Campo descripción(Es) está vacio. Fila ${index + 1}"
                        } else {
                            productData["esDescription"] = when {
                                cell.toString().isEmpty() -> ""
                                else -> {
                                    cell.toString()
                                }
                            }
                        }
                        5 -> if (cell.toString().isEmpty()) {
                            error = true
                            messagesErrors["4"] = "Campo descripción(En) está vacio. Fila ${index + 1}"
                        } else {
                            productData["enDescription"] = when {
                                cell.toString().isEmpty() -> ""
                                else -> {
                                    cell.toString()
                                }
                            }
                        }
                        6 -> when {
                            cell.toString().isEmpty() -> {
                                error = true
                                messagesErrors["5"] = "Campo precio está vacio. Fila ${index + 1}"
                            }
                            // The price must pass isNumericFloat before toFloat, so toFloat does
                            // not receive unreadable text.
                            !isNumericFloat(cell.toString()) -> {
                                error = true
                                messagesErrors["5"] = "Campo precio no es número válido. Fila ${index + 1}"
                            }
                            else -> {
                                productData["price"] = when {
                                    cell.toString().isEmpty() -> 0f
                                    else -> {
                                        (cell.toString()).toFloat()
                                    }
                                }
                            }
                        }
                        7 -> {
                            // isNumericInteger gives -1 for text it cannot read, so -1 is never
                            // accepted as a value.
                            val quantityNumber = isNumericInteger(cell.toString())
                            when {
                                cell.toString().isEmpty() -> {
                                    error = true
                                    messagesErrors["6"] = "Campo cantidad está vacio. Fila ${index + 1}"
                                }
                                quantityNumber == -1 -> {
                                    error = true
                                    messagesErrors["6"] = "Campo cantidad no es número válido. Fila ${index + 1}"
                                }
                                else -> {
                                    productData["stock"] = quantityNumber.toLong()
                                }
                            }
                        }
                        9 -> {
                            val categoryNumber = isNumericInteger(cell.toString())
                            when {
                                cell.toString().isEmpty() -> {
                                    error = true
                                    messagesErrors["8"] = "Campo categoría está vacio. Fila ${index + 1}"
                                }
                                // Validar la categoria sea un numero.
                                categoryNumber == -1 -> {
                                    error = true
                                    messagesErrors["8"] = "Campo categoría no es número válido. Fila ${index + 1}"
                                }
                                // Validar que la categoria exista en la DB.
                                box!!.category.get(categoryNumber.toLong()) != null -> {
                                    productData["category"] = categoryNumber.toLong()
                                }
                                else -> {
                                    error = true
                                    messagesErrors["8"] =
                                        "Campo categoría inválida. Fila ${index + 1}"
                                }
                            }
                        }
                        10 -> {
                            when{
                                cell.toString().isEmpty() ->{
                                    error = true
                                    messagesErrors["9"] = "Campo provincia está vacio. Fila ${index + 1}"
                                }
                                else ->{
                                    var errorProvince = false
                                    // Each comma-separated id must parse and appear in provinces.
                                    // For "3,x,7" with provinces [3, 7], the list is [3, 7] and
                                    // the row fails. Valid ids are stored even when the row fails.
                                    val list = cell.toString().split(",")
                                    for (idItemProvince in list) {
                                        val auxProvinces = isNumericInteger(idItemProvince)
                                        // Si el campo es correcto, agregamos el id a la lista.
                                        if (auxProvinces != -1 && provinces.indexOf(auxProvinces) != -1) {
                                           listProvince.add(auxProvinces)
                                        }else{
                                            errorProvince = true
                                        }
                                    }
                                    if (errorProvince) {
                                        messagesErrors["9"] = "La provincia contiene id no válido. Fila ${index +1}"
                                        error = true
                                    }
                                    productData["provinces"] = listProvince
                                }
                            }
                        }
                        11 -> when {
                            cell.toString().isEmpty() -> {
                                error = true
                               messagesErrors["10"] = "Campo galería de imágenes está vacio. Fila ${index + 1}"
                            }
                            else -> {
                                var errorI = false
                                // The image check needs "code", which is set only when the codProv
                                // column is reached before this cell in the same row. With a code,
                                // images are checked only if the provider has no product with that
                                // code yet.
                                if (productData["code"].toString().trim { it <= ' ' }.isNotEmpty()) {
                                    val existProduct = box!!.productByCode(productData["code"].toString().trim { it <= ' ' }, provider.id)
                                    // Las imagenes solo se cargan si el producto aun no existe.
                                    if (existProduct == null) {
                                        val list = cell.toString().split(",")
                                        for (nameFile in list) {
                                            // The folder and the name are joined by plain
                                            // concatenation, so pathImage must end with a
                                            // separator for names to resolve inside it.
                                            val fileImage = File(pathImage + nameFile)
                                            // A missing file or a name ending in ".png" marks the
                                            // image error. Any other existing file is kept by its
                                            // absolute path.
                                            if (!fileImage.exists() || fileImage.absolutePath.endsWith(".png")) {
                                                errorI = true
                                            }else{
                                                listImages.add(fileImage.absolutePath)
                                            }
                                        }
                                    }

                                }else{
                                    val list = cell.toString().split(",")
                                    for (nameFile in list) {
                                        val fileImage = File(pathImage + nameFile)
                                        if (!fileImage.exists() || fileImage.absolutePath.endsWith(".png")) {
                                            errorI = true
                                        }else{
                                            listImages.add(fileImage.absolutePath)
                                        }
                                    }
                                }

                                // The image message and the image list are recorded only when no
                                // earlier cell of this row has already failed.
                                if(!error) {
                                    if (errorI) {
                                        error = true
                                        messagesErrors["10"] = "La imagén asociada al producto no existe/formato inválido. \n(Formato permitidos .jpg/.jpeg). Fila ${index + 1}"
                                    }
                                    productData["image"] = listImages
                                }
                            }
                        }
                        else -> {
                            if (columnName[cellNum] == "codProv") {
                                // Forced to string type before reading, so a numeric code is read
                                // as text.
                                cell.cellType = CellType.STRING
                                productData["code"] = when {
                                    cell.toString().isEmpty() -> ""
                                    else -> {
                                        cell.toString()
                                    }
                                }
                            } else if (columnName[cellNum] == "deliveryDate") {
                                // An empty cell counts as 0. Only 0 or 1 are accepted, so "2"
                                // fails with key "12".
                                val deliveryDate =
                                    isNumericInteger(if (cell.toString().isEmpty()) "0" else cell.toString())
                                if (deliveryDate == -1 || deliveryDate != 0 && deliveryDate != 1) {
                                    messagesErrors["12"] = "Campo de entrega en dia específico es inválido. Fila ${index + 1}"
                                    error = true
                                } else {
                                    productData["deliveryDate"] = deliveryDate
                                }
                            } else if (columnName[cellNum] == "showDescriptionInVoucher") {
                                // Same rule as deliveryDate: empty means 0, and only 0 or 1 pass.
                                val showDescriptionInVoucher =
                                    isNumericInteger(if (cell.toString().isEmpty()) "0" else cell.toString())
                                if (showDescriptionInVoucher == -1 || showDescriptionInVoucher != 0 && showDescriptionInVoucher != 1) {
                                    messagesErrors["13"] = "Campo de Mostrar descripción en vale es inválido. Fila ${index + 1}"
                                    error = true
                                } else {
                                    productData["showDescriptionInVoucher"] = showDescriptionInVoucher
                                }
                            } else if (columnName[cellNum] == "alternativeCategories") {
                                // A blank or whitespace-only cell stores an empty list and is not
                                // an error.
                                if (cell.toString().trim().isEmpty()) {
                                    productData["alternativeCategories"] = ArrayList<Int>()
                                } else {
                                    var errorCategory = false
                                    val list = cell.toString().split(",")
                                    val listCategoryAlternative = ArrayList<Int>()
                                    // Every id must parse and exist as a category in box. Bad ids
                                    // are left out of the list and fail the row, while the valid
                                    // ones are still stored.
                                    for (idItem in list) {
                                        val idGroupClient = isNumericInteger(idItem.toString())
                                        if (idGroupClient != -1) {
                                            val objGroupClient =
                                                box!!.category.get(idGroupClient.toLong())
                                            if (objGroupClient != null) {
                                                listCategoryAlternative.add(idGroupClient)
                                            } else {
                                                errorCategory = true
                                            }
                                        } else {
                                            errorCategory = true
                                        }
                                    }
                                    if (errorCategory) {
                                       messagesErrors["14"] = "La categorias alternativas contiene id no válido. Fila ${index +1}"
                                       error = true
                                    }
                                    productData["alternativeCategories"] = listCategoryAlternative

                                }
                            } else if (columnName[cellNum] == "mark") {
                                productData["mark"] = when {
                                    cell.toString().isEmpty() ->  ""
                                    else -> {
                                        cell.toString()
                                    }
                                }
                            } else if (columnName[cellNum] == "weight") {
                                // An empty weight stores 0f, and any other non-numeric text fails
                                // the row.
                                if(cell.toString().isEmpty()){
                                    productData["weight"] = 0f
                                }else if(!isNumericFloat(cell.toString())){
                                    messagesErrors["15"] = "Campo peso (Para uso de distribución) no es número válido. Fila ${index + 1}"
                                    error = true
                                }else{
                                    productData["weight"] =  cell.toString().toFloat()
                                }
                            }
                        }
                    }
                    cellNum++
                }
                // Una fila con todas sus celdas vacias termina la importacion
                if (columnsEmpty == 16) {
                    flag = true
                }
                if (!error) {
                    productList.add(productData)
                }
                // Rows that fail keep all their messages, one map per row. The map is keyed by
                // column tag, so a later message with the same key replaces an earlier one.
                if (error && !flag) {
                    errors.add(messagesErrors)
                }
                // index follows every data row read, failed or not, so the "Fila" numbers match
                // the sheet order after the header.
                index++
            }
            // Returns true only when errors is empty. The list is not cleared here, so entries
            // added before this call also make it false.
            return errors.size <= 0
        } catch (e: IOException) {
            Logger.e("Error import excel $e")
        }
        return false
    }
}
