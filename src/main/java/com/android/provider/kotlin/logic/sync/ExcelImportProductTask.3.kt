package com.android.provider.kotlin.logic.sync

import android.content.Context
import android.os.AsyncTask
import android.util.Log
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.common.Logger
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import org.apache.poi.hssf.usermodel.HSSFCell
import org.apache.poi.hssf.usermodel.HSSFRow
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.apache.poi.poifs.filesystem.POIFSFileSystem
import org.apache.poi.ss.usermodel.CellType

// Imports products from an old-format (.xls) spreadsheet: reads its rows, checks each cell
// against its column and collects the products and the row errors.
class ExcelImportProductTask(
    private val context: Context,
    private val pathImport: String,
    private val isNew: Boolean,
    private val provider: EProvider,
    private val callback: ExcelImportProductTaskListener
) : AsyncTask<Void, Void, Boolean>() {

    /**
     * Reports the start of the import and hands over the valid products, the row errors and any
     * extra images.
     */
    interface ExcelImportProductTaskListener {
        fun onStartProcess()
        fun onFinishProcess(products: MutableList<HashMap<String, Any?>>, errors: ArrayList<HashMap<String, String>>, additionalImages:MutableList<File>, updateList: Boolean)
        fun loadImages(){}
    }

    private var pathImage: String = ""

    private val errors: ArrayList<HashMap<String, String>> = ArrayList()
    private var productList: MutableList<HashMap<String, Any?>> = mutableListOf()
    private val box: IObjectBoxController? = IObjectBoxController(context)

    private var provinces: List<Int> = emptyList()

    override fun onPreExecute() {
        callback.onStartProcess()
        // Runs on the main thread before doInBackground, so the province list is ready before any
        // row is checked.
        provinces = Utils.getProvincesWithCountry(context,provider.idCountry).map { it.id }
        // The trailing "/" lets an image name from the sheet be appended directly to form its
        // path.
        pathImage = CUtils.getIUserSettings(context).publicRoot + "/Carpeta Productos ${provider.name}/"
    }

    /**
     * Returns false when the file at pathImport cannot be opened.
     */
    override fun doInBackground(vararg voids: Void): Boolean? {
        try {
            val inputStream: InputStream = FileInputStream(pathImport)
            return processXLS(inputStream)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Canonical paths resolve ".." parts and links, so a name such as "../x.jpg" that points
     * outside the product image folder is rejected.
     */
    private fun isInImageFolder(image: File): Boolean {
        val basePath = File(pathImage).canonicalPath
        val imagePath = image.canonicalPath
        // The separator is appended so a sibling folder whose name merely starts with the same
        // text does not count, e.g. "Carpeta Productos A2/x.jpg" is outside "Carpeta Productos
        // A/".
        return imagePath.startsWith(basePath + File.separator)
    }

    /**
     * Reads the first sheet row by row, validating each cell by position. Rows without errors go
     * to productList and rows with errors go to errors.
     */
    private fun processXLSV2(pStream: InputStream): Boolean {
        try {
            val fs = POIFSFileSystem(pStream)
            val wb = HSSFWorkbook(fs)
            val sheet = wb.getSheetAt(0)
            // The header row is dropped, so index 0 is the first data row and messages report it
            // as "Fila 1".
            sheet.removeRow(sheet.getRow(0))
            val rows = sheet.rowIterator()
            var stop = false
            var index = 0
            // Looked up only for positions with no branch of their own, that is 0, 8 and 12
            // onward.
            val columnNames = getColumnNameV2()
            while (rows.hasNext() && !stop) {
                val currentRow = rows.next() as HSSFRow
                val cellsInRow = currentRow.cellIterator()
                Logger.e(" ----New Row ----")
                val productMap = HashMap<String, Any?>()
                productMap["prodviderId"] = provider.id
                var cellIndex = 0
                var isRowError = 0
                val productImages = arrayListOf<String>()
                val productProvinces = arrayListOf<Int>()
                // One message per key, so a later message under the same key replaces the earlier
                // one.
                val rowErrors = HashMap<String,String>()
                var emptyCellCount = 0
                while (cellsInRow.hasNext()) {
                    val currentCell = cellsInRow.next() as HSSFCell
                    Log.w("FileUtils", "Cell Value: $currentCell")

                    val value = currentCell.toString()
                    if(value.isEmpty()){
                        emptyCellCount++

                    }

                    // cellIndex counts the cells the iterator returns, so it lines up with the
                    // sheet column only while no earlier cell in the row is absent.
                    when (cellIndex) {
                        1 -> {
                            if (currentCell.toString().isEmpty()) {
                                isRowError =1
                                rowErrors["1"] = "Campo nombre del producto está vacio. Fila ${index+1}"
                            } else {
                                productMap["productName"] = if (currentCell.toString().isEmpty()) "" else currentCell.toString()
                            }
                        }
                        2 -> {
                            if (currentCell.toString().isEmpty()) {
                                isRowError =1
                                rowErrors["1"] = "Campo nombre(Es) está vacio. Fila ${index+1}"
                            } else {
                                productMap["esName"] = if (currentCell.toString().isEmpty()) "" else currentCell.toString()
                            }
                        }
                        3 -> {
                            if (currentCell.toString().isEmpty()) {
                                isRowError =1
                                rowErrors["2"] = "Campo nombre(En) está vacio. Fila ${index+1}"
                            } else {
                                productMap["enName"] = if (currentCell.toString().isEmpty()) "" else currentCell.toString()
                            }
                        }
                        4 -> {
                            if (currentCell.toString().isEmpty()) {
                                isRowError =1
                                rowErrors["3"] = "Campo descripción(Es) está vacio. Fila ${index+1}"
                            } else {
                                productMap["esDescription"] = if (currentCell.toString().isEmpty()) "" else currentCell.toString()
                            }
                        }
                        5 -> {
                            if (currentCell.toString().isEmpty()) {
                                isRowError =1
                                rowErrors["4"] = "Campo descripción(En) está vacio. Fila ${index+1}"
                            } else {
                                productMap["enDescription"] = if (currentCell.toString().isEmpty()) "" else currentCell.toString()
                            }
                        }
                        6 -> {
                            if (currentCell.toString().isEmpty()) {
                                isRowError =1
                                rowErrors["5"] = "Campo precio está vacio. Fila ${index+1}"
                            } else {
                                if(isNumericFloat(currentCell.toString())) {
                                    val double = if (currentCell.toString().isEmpty()) 0f else currentCell.toString().toFloat()
                                    productMap["price"] = double
                                }else{
                                    isRowError = 1
                                    rowErrors["5"] =
                                        "Campo precio no es número válido. Fila ${index+1}"
                                }
                            }
                        }
                        7 -> {
                            // Cantidad Pedido
                            val quantity = isNumericInteger(currentCell.toString())
                            if (currentCell.toString().isEmpty()) {
                                isRowError = 1
                                rowErrors["6"] = "Campo cantidad está vacio. Fila ${index+1}"
                            } else if(quantity!=-1) {
                                val long = quantity.toLong()
                                productMap["stock"] = long
                            }else{
                                isRowError = 1
                                rowErrors["6"] =  "Campo cantidad no es número válido. Fila ${index+1}"
                            }
                        }
                        9->{
                            val categoryNumber = isNumericInteger(currentCell.toString())
                            if (currentCell.toString().isEmpty()) {
                                isRowError = 1
                                rowErrors["8"] = "Campo categoría está vacio. Fila ${index+1}"
                            } else if (categoryNumber == -1) {
                                isRowError = 1
                                rowErrors["8"] = "Campo categoría no es número válido. Fila ${index+1}"
                            } else {
                                val long = categoryNumber.toLong()
                                // The category must already exist in the store, not just be a
                                // number.
                                if (box!!.category[long] != null) {
                                    productMap["category"] = long
                                } else {
                                    isRowError = 1
                                    rowErrors["8"] =  "Campo categoría inválida${index + 1}"
                                }
                            }
                        }
                        10->{
                            if (currentCell.toString().isEmpty()) {
                                isRowError = 1
                                rowErrors["9"] = "Campo provincia está vacio. Fila ${index+1}"
                            } else {
                                val listCodeProvinces = currentCell.toString().split(",")
                                var hasError: Boolean = false

                                for (codProv in listCodeProvinces) {

                                    val codProvNumber = isNumericInteger(codProv)

                                    // Every code must belong to the provider's country, as loaded
                                    // in onPreExecute. Valid codes are kept even when another code
                                    // in the list fails.
                                    if (codProvNumber == -1 || provinces.indexOf(codProvNumber) == -1) {
                                        hasError = true
                                    } else {
                                        productProvinces.add(codProvNumber)
                                    }
                                }

                                if(hasError){
                                    isRowError = 1
                                    rowErrors["9"] =  "La provincia contiene id no válido. Fila ${index+1}"
                                }

                                productMap["provinces"] = productProvinces
                            }
                        }
                        11->{
                            //Imagenes
                            if (currentCell.toString().isEmpty()) {
                                isRowError =1
                                rowErrors["10"] = "Campo galería de imágenes está vacio. Fila ${index+1}"
                            } else {
                                var hasError = false;
                                // The map is filled in cell order, so this reads the code only if
                                // the "codProv" cell came earlier in the same row.
                                if(productMap["code"].toString().trim { it <= ' ' }.isNotEmpty()){
                                    // Images are only checked for products that do not exist yet
                                    val productExist = box!!.productByCode(productMap["code"].toString().trim { it <= ' ' },provider.id)
                                    if(productExist==null) {
                                        val listNameImages =
                                            currentCell.toString().split(",");

                                        for (nameImage in listNameImages) {
                                            val image = File(pathImage + nameImage)
                                            // A listed file is accepted only if it exists, lies
                                            // inside the image folder and does not end in ".png".
                                            // One bad name flags the row, but the good names are
                                            // still collected.
                                            if (image.exists() && isInImageFolder(image) && !image.absolutePath.endsWith(".png")) {

                                                productImages.add(image.absolutePath)
                                            } else {
                                                hasError = true;
                                            }
                                        }
                                    }
                                }else{
                                    val listNameImages =
                                        currentCell.toString().split(",");
                                    for (nameImage in listNameImages){
                                            val image = File(pathImage + nameImage)
                                            if (!image.exists()){
                                                hasError = true;
                                            }else if(!isInImageFolder(image)){
                                                hasError = true;
                                            }else if(image.absolutePath.endsWith(".png")){
                                                hasError = true;
                                            }else{
                                                productImages.add(image.absolutePath)
                                            }
                                    }
                                }
                                // Images are stored only when no earlier column of the row failed.
                                // For an existing product the list stays empty and no image error
                                // is raised.
                                if(isRowError == 0) {
                                    if (hasError) {
                                        isRowError = 1
                                        rowErrors["10"] =
                                            "La imagén asociada al producto no existe/formato inválido. \n(Formato permitidos .jpg/.jpeg). Fila ${index+1}"
                                    }
                                    productMap["image"] = productImages
                                }
                            }
                        }
                        else -> {
                            when {
                                columnNames[cellIndex] == "codProv" -> {
                                    // Forcing text keeps a numeric code as written, e.g. 123 is
                                    // read as "123" and not the numeric form "123.0".
                                    currentCell.setCellType(CellType.STRING)
                                    productMap["code"] = if (currentCell.toString().isEmpty()) "" else currentCell.toString()
                                }
                                columnNames[cellIndex] == "deliveryDate" -> {
                                    // An empty cell counts as 0. Only 0 and 1 are accepted.
                                    val isSpecificDay = isNumericInteger(if (currentCell.toString().isEmpty()) "0" else currentCell.toString())
                                    if(isSpecificDay!=-1 && (isSpecificDay==0|| isSpecificDay==1)) {
                                        productMap["deliveryDate"] = isSpecificDay
                                    }else{
                                        isRowError =1
                                        rowErrors["12"] = "Campo de entrega en dia específico es inválido. Fila ${index+1}"
                                    }
                                }
                                columnNames[cellIndex] == "showDescriptionInVoucher" -> {
                                    // Same rule as the delivery day: empty means 0, and only 0 or
                                    // 1 passes.
                                    val showDescriptionInVoucher = isNumericInteger(if (currentCell.toString().isEmpty()) "0" else currentCell.toString())
                                    if(showDescriptionInVoucher!=-1 && (showDescriptionInVoucher==0|| showDescriptionInVoucher==1)) {
                                        productMap["showDescriptionInVoucher"] = showDescriptionInVoucher
                                    }else{
                                        isRowError =1
                                        rowErrors["13"] = "Campo de Mostrar descripción en vale es inválido. Fila ${index+1}"
                                    }
                                }
                                columnNames[cellIndex] == "alternativeCategories" -> {
                                    // This column is optional. Empty yields an empty list rather
                                    // than an error.
                                    if (currentCell.toString().trim().isEmpty()) {
                                        productMap["alternativeCategories"] = arrayListOf<Int>()
                                    }else {
                                        val codes = currentCell.toString().split(",")
                                        val categoryId = arrayListOf<Int>()
                                        var mark = false
                                        for (code in codes) {
                                            val categoryNumber = isNumericInteger(code)
                                            // Each code must be numeric and name an existing
                                            // category. Valid ones are kept even if others fail.
                                            if (categoryNumber != -1 && box!!.category[categoryNumber.toLong()] != null) {
                                                categoryId.add(categoryNumber)
                                            } else {
                                                mark = true
                                            }
                                        }

                                        if(mark){
                                            isRowError = 1
                                            rowErrors["14"] = "La categorias alternativas contiene id no válido. Fila ${index+1}"
                                        }
                                        productMap["alternativeCategories"] = categoryId
                                    }
                                }

                                columnNames[cellIndex] == "mark" -> {
                                    productMap["mark"] = if (currentCell.toString().isEmpty()) "" else currentCell.toString()
                                }
                            }
                        }
                    }


                    ++cellIndex
                }
                // A row with all cells empty ends the import
                if(emptyCellCount==15){
                    // The loop stops after this row, so rows below it are never read.
                    stop=true
                }

                if(isRowError == 0){
                    productList.add(productMap)
                }

                // The empty row that ends the import fails the required columns but is not
                // reported as an error.
                if(isRowError != 0 && !stop){
                   errors.add(rowErrors)
                }

                index++
            }
        } catch (e: IOException) {
            Logger.e("Error import excel $e")
            return false
        }

        // True only when no row failed. Valid rows are collected in productList either way.
        return errors.size <= 0
    }
}
