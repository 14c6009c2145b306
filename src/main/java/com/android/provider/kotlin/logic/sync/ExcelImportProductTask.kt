/*
 * Imports one provider's products from an .xls workbook on a background thread and reports the
 * result through a callback. doInBackground turns the Uri into a file path and derives an images
 * folder next to the file. It then passes the stream to one of six column-layout parsers, chosen
 * by version. Each parser checks the first sheet cell by cell: valid rows go into productList and
 * per-row messages go into errors. Only when the parser returns true does insertOrUpdateProduct
 * write new products through box. onPostExecute then puts the success flag, the errors, the
 * already stored rows and the file error flag into one map for the callback.
 */
package com.android.provider.kotlin.logic.sync

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log
import com.android.provider.kotlin.persistence.common.EnumAction
import com.android.provider.kotlin.persistence.entity.origin.EAlternativeCategory
import com.android.provider.kotlin.persistence.entity.origin.EDistributor
import com.android.provider.kotlin.persistence.entity.origin.EImage
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.common.JsonUtils
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.common.Utils
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.net.URISyntaxException
import java.util.Locale
import org.apache.commons.io.FilenameUtils
import org.apache.poi.hssf.usermodel.HSSFCell
import org.apache.poi.hssf.usermodel.HSSFRow
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.apache.poi.poifs.filesystem.POIFSFileSystem
import org.apache.poi.ss.usermodel.Cell
import org.apache.poi.ss.usermodel.CellType
import org.apache.poi.ss.usermodel.Row

/**
 * Async task that reads product rows from an Excel file and stores them as products of the provider.
 */
class ExcelImportProductTask(
    private val context: Context,
    private val box: IObjectBoxController?,
    callback: (HashMap<String, Any?>) -> Unit,
    private val provider: EProvider,
    private val version: Int,
    private val path: Uri
) : AsyncTask<Void?, Void?, Boolean?>() {

	/**
	 * Folder where image names listed in the sheet are looked up. doInBackground sets it before
	 * any parser runs. The image checks in every layout and both folder-containment helpers read
	 * it, so it must be set before parsing starts.
	 */
	private var pathImage = ""

	/**
	 * Becomes true when doInBackground's outer catch sees an exception that the inner IOException
	 * handler and the parsers do not catch. One example is the NullPointerException thrown when
	 * the Uri resolves to no path. onPostExecute passes it on as file_error.
	 */
	private var fileError = false

	/**
	 * Receives the result map exactly once, from onPostExecute on the main thread.
	 */
	private val call: (HashMap<String, Any?>) -> Unit = callback
	/**
	 * Holds one map per rejected row, keyed by a field number, with a Spanish message that
	 * includes the row number. The parsers add validation failures and insertOrUpdateProduct and
	 * insert add storage failures. Because onPostExecute requires this list to be empty for
	 * success, a storage failure also makes the import report false.
	 */
	val errors = ArrayList<HashMap<String, String>>()
	/**
	 * Validated rows, each a map under the keys that insert reads, such as esName, price, stock,
	 * category, provinces and image. The parsers fill it and insertOrUpdateProduct reads it
	 * afterwards.
	 */
	var productList = mutableListOf<HashMap<String, Any?>>()
	/**
	 * JSON text of errors, written only when the import does not succeed.
	 */
	private var responseMessage = ""

	/**
	 * Province ids that a row may list. Any id not in this list rejects the whole row. Membership
	 * is tested with indexOf, so the order of the entries does not matter.
	 */
	internal var provinces: List<Int> = listOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 4272, 4273)

	/**
	 * Rows whose code already belongs to an enabled product of this provider. They are not stored
	 * again and go back to the caller under array_exists.
	 */
	var arraysExists = ArrayList<HashMap<String, Any?>>()

	override fun doInBackground(vararg params: Void?): Boolean? {
		// Runs on the AsyncTask worker thread. Clearing productList first ensures that only rows
		// parsed from this file reach insertOrUpdateProduct.
		productList.clear()
		var resp = false
        var e : IOException?= null
		try {
			// A Uri that resolves to no path throws here, and the outer catch turns that into
			// fileError instead of a row error.
			val filePath = getFilePath(context, path) ?: throw NullPointerException()
           // Removes the last path segment and appends images/. For example,
           // /sdcard/Download/list.xls gives /sdcard/Download/images/, and every image name in the
           // sheet is resolved against that folder.
           pathImage = filePath.replace(filePath.split("/")[filePath.split("/").size -1], "") + "images/"
			try {
				// The stream is opened here so that the chosen parser can read the whole workbook
				// from it.
				val filetoupload = FileInputStream(filePath)
				val ext = FilenameUtils.getExtension(filePath)
				// Only names whose extension ends in xls in any letter case are parsed. HSSF reads
				// only that binary format, so for an .xlsx file resp stays false and nothing is
				// stored.
				if (ext.lowercase(Locale.ROOT).endsWith("xls")) {
					// version selects the column layout. A value outside 1 to 6 matches no branch,
					// so resp stays false.
					when (version) {
						1 -> resp = processXLSV1(filetoupload)
						2 -> resp = processXLSV2(filetoupload)
						3 -> resp = processXLSV3(filetoupload)
						4 -> resp = processXLSV4(filetoupload)
						5 -> resp = processXLSV5(filetoupload)
						6 -> resp = processXLSV6(filetoupload)
					}
					// Storing happens only when the parser reported no row errors, so one bad row
					// keeps every row of the file out of the database.
					if (resp) {
                        insertOrUpdateProduct()
					}
				}
				filetoupload.close()
			} catch (ex: IOException) {
				// An IOException while opening or parsing is logged and leaves resp false.
				// fileError stays false in this case.
				e = ex
                e.printStackTrace()
				Logger.e(e.toString())
			}
			// On failure, the collected row errors are turned into JSON and kept in
			// responseMessage.
			if (!resp) {
				responseMessage =
					JsonUtils.collectionMapToJson(errors).toString()
			}
		} catch (exception: Exception) {
			exception.printStackTrace()
			// Any other exception marks the file as unreadable. resp keeps whatever value it had
			// when the exception was thrown.
			fileError = true
		}
		// This value is passed to onPostExecute as result.
		return resp
	}

	/**
	 * Runs on the main thread after doInBackground finishes, so the callback may touch the UI.
	 */
	override fun onPostExecute(result: Boolean?) {
		super.onPostExecute(result)
		// The initial success and message values are placeholders that the lines below overwrite.
		hashMapOf<String, Any?>("success" to false, "message" to "").also { response ->
            response["success"] = if (result!!) {
                errors.size <= 0
            } else {
                result
            }
            response["message"] = "Import product"
            // The list placed here is the same errors list the task filled, so it holds both
            // validation and storage messages.
            response["error"] = errors
            // These are the rows skipped because their code already exists, so the caller can show
            // them separately from errors.
            response["array_exists"] = arraysExists
			// file_error lets the caller tell an unreadable file apart from rows that failed
			// validation.
			response["file_error"] = fileError
			// The callback is invoked exactly once per execution.
			call.invoke(response)
		}
	}

    /**
     * Handles each validated row in order. A row with a code is looked up among this provider's
     * products, and either reported, collected as existing, or inserted. A row whose code is blank
     * is always inserted.
     */
    private fun insertOrUpdateProduct(){
        productList.forEach { recordProduct ->
            if (recordProduct["code"].toString().trim { it <= ' ' }.isNotEmpty()) {
               // Codes are trimmed of spaces and control characters before both the emptiness test
               // and the lookup, so " A1 " and "A1" match the same stored product.
               val productDb = box!!.productByCode(recordProduct["code"].toString().trim { it <= ' ' }, provider.id)
                // An existing product is never overwritten. A disabled one becomes an error that
                // turns success false, and any other one is handed back to the caller.
                if (productDb != null) {
                    if (productDb.serverStatus == Utils.STATUS_DISABLE) {
                        // The message names the stored product by its storeId and productName, not
                        // by the sheet row.
                        errors.add(hashMapOf("ProductDisable" to "Producto descativado ID: ${productDb.storeId},  Nombre: ${productDb.productName}"))
                        return@forEach
                    } else {
                        arraysExists.add(recordProduct)
                        return@forEach
                    }
                }else {
                    // No product with this code exists yet for the provider, so the row becomes a
                    // new product.
                    insert(recordProduct)
                }
            } else {
                // A row with a blank code cannot be matched, so importing the same file twice
                // inserts such rows twice.
                insert(recordProduct)
            }
        }
    }
    /**
     * Maps one validated row onto a new EProduct, linking images, province distributors and
     * alternative categories, and puts it into box. Any exception raised while converting values
     * or casting lists is caught at the end and recorded as a ProductInsert error for this row, so
     * the remaining rows are still processed.
     */
    private fun insert(it:HashMap<String, Any?>){
        try {
            val product = EProduct()
            if (it.containsKey("esName")) product.productNameEs = it["esName"].toString()
            if (it.containsKey("enName")) product.productNameEn = it["enName"].toString()
            if (it.containsKey("esDescription")) product.descriptionEs = it["esDescription"].toString()
            if (it.containsKey("enDescription")) product.descriptionEn = it["enDescription"].toString()
            // The parsers store price as a Float. Its text is parsed back as a Double, so 12.5f
            // becomes 12.5.
            if (it.containsKey("price")) product.price = it["price"].toString().toDouble()
            // The parsers store stock as a Long. Its text is read back as an Int, so a value
            // beyond the Int range throws and sends the row to the catch.
            if (it.containsKey("stock")) product.stock = it["stock"].toString().toInt()
            if (it.containsKey("code")) product.barCode = it["code"].toString()
            if (it.containsKey("mark")) product.brand = it["mark"].toString()
            // Every product is attached to the provider this task was created for, regardless of
            // the prodviderId entry in the row.
            product.provider.target = provider
            // New rows are marked REGISTER. The fields below get defaults that later keys in the
            // row may overwrite, for example keywordEs or deliveryDate.
            product.serverStatus = EnumAction.REGISTER.v
            product.active = true
            product.available = true
            product.cost = 0.0
            product.minimumInventory = 0
            product.keywordEs = ""
            product.keywordEn = ""
            product.onlyCombo = false
            product.deliveryDate = false
            product.showVoucherDescription = false
            // categoria
            var sendImage = false
            // A missing or non-numeric category throws, and the error is recorded below. An unknown
            // category finds nothing. In both cases the row is never stored.
            box!!.category.get(it["category"].toString().toLong())?.let { category ->
                product.category.target = category
                // sendImage records whether the category resolved, and it guards all the remaining
                // relation work and the put.
                sendImage = true
            }
            if (it.containsKey("productName")) product.productName = it["productName"].toString()
            // The parser has already checked alternative category ids against box. Each id becomes
            // an EAlternativeCategory linked to this product.
            if (it.containsKey("alternativeCategories")) {
                // The cast relies on the parsers storing an ArrayList of Int under this key. The
                // V2 to V6 parsers do so, including an empty list for a blank cell.
                val categories = it["alternativeCategories"] as ArrayList<Int>
                categories?.forEach {rels ->
                    val alternative = EAlternativeCategory()
                    alternative.product.target = product
                    alternative.categoryId = rels
                    product.alternativeCategories.add(alternative)
                }
            }
            // The parsers store 0 or 1 here. Any non-zero number turns delivery on a specific day
            // on, and text that does not parse turns it off instead of failing the row.
            if (it.containsKey("deliveryDate")) {
                try {
                    product.deliveryDate = it["deliveryDate"].toString().toInt() != 0
                } catch (ex: Exception) {
                    product.deliveryDate = false
                }
            }
            // Uses the same rule as deliveryDate: non-zero means true, and unparsable text gives
            // false rather than an error.
            if (it.containsKey("showDescriptionInVoucher")) {
                try {
                    product.showVoucherDescription = it["showDescriptionInVoucher"].toString().toInt() != 0
                } catch (ex: Exception) {
                    product.showVoucherDescription = false
                }
            }
            // The parsers store weight as a Float, and an empty weight cell as 0. The text is read
            // back as a Double.
            if (it.containsKey("weight")) product.weight = it["weight"].toString().toDouble()
            if (it.containsKey("keywordEs")) product.keywordEs = it["keywordEs"].toString()
            if (it.containsKey("keywordEn")) product.keywordEn = it["keywordEn"].toString()
            // Only the target id is set. The V5 and V6 parsers have already checked that this
            // conservation kind exists in box.
            if (it.containsKey("conservationKind")) product.conservation.targetId = it["conservationKind"].toString().toLong()
            // Only the value 1 turns automatic replenishment on. V6 accepts any integer in this
            // column, so 0, 2 or 7 all leave it off.
            if (it.containsKey("replenish")) product.defaultReplenish = it["replenish"].toString().toInt() == 1
            // Images, provinces and the put run only when the category resolved. A row whose
            // category is missing from box is silently skipped.
            if(sendImage) {
                (it["image"] as ArrayList<String>).forEachIndexed {index, path ->
                    val image = EImage()
                    // The first listed name becomes the main picture, and the gallery keeps the
                    // order of the names in the cell. A row listing a.jpg,b.jpg makes a.jpg the
                    // main image.
                    if (index == 0) image.main = true
                    // name holds the absolute path that the parser resolved inside pathImage, not
                    // the bare name from the sheet.
                    image.name =  path
                    // The format follows the extension in any letter case. The parsers only accept
                    // .jpg and .jpeg names, so one of these two branches applies.
                    if (path.lowercase(Locale.getDefault()).endsWith(".jpg")) {
                        image.format = ".jpg"
                    } else if (path.lowercase(Locale.getDefault()).endsWith(".jpeg")) {
                        image.format = ".jpeg"
                    }
                    image.status = EnumAction.REGISTER.v
                    image.product.target= product
                    // Every image created by the import starts with imageId -1 and status
                    // REGISTER.
                    image.imageId = -1
                    product.galleries.add(image)
                }
                (it["provinces"] as ArrayList<Int>).forEach {
                    // One EDistributor is created per province id in the row. A row without a
                    // provinces list fails the cast above and ends in the catch with a
                    // ProductInsert error.
                    val distributor = EDistributor()
                    distributor.status = EnumAction.REGISTER.v
                    distributor.provinceId = it.toLong()
                    distributor.product.target = product
                    product.provinces.add(distributor)
                }
                // This is the only write in insert. Anything that throws before it leaves nothing
                // stored for this row.
                box!!.product.put(product)

            }
        } catch (ex: Exception){
            // The message falls back from productName to esName, so V1 rows, which have no
            // productName, are named by their Spanish name.
            Logger.e("Error insert product $ex")
            errors.add(hashMapOf("ProductInsert" to "No se pudo guardar el producto: ${it["productName"] ?: it["esName"]}"))
        }
    }



    // Reads the first sheet row by row; valid rows go to productList, rows with errors to errors.
    private fun processXLSV1(pStream: InputStream): Boolean {
        // Stays true unless the workbook cannot be read. Row errors are reported instead by the
        // check after the loop, which returns false.
        var result = true
        try {
            // POIFSFileSystem opens the binary container and HSSFWorkbook reads the .xls workbook
            // from it. A non-.xls file fails here before any row is read.
            val myFileSystem = POIFSFileSystem(pStream)
            val myWorkBook = HSSFWorkbook(myFileSystem)
            val mySheet = myWorkBook.getSheetAt(0)
            // The header row is removed before iterating so its labels are never validated as
            // data. The first data row is then reported as row 1.
            mySheet.removeRow(mySheet.getRow(0))
            val rowIter: Iterator<*> = mySheet.rowIterator()
            // Layout V1 places the code in column 0, names and descriptions in 1 to 4, price in 5,
            // stock in 6, brand in 7, category in 8, provinces in 9 and images in 10. Only cells
            // that reach the else branch are matched by these labels.
            val arrayLabels = getColumnNameV1()
            var columnIndex: Int
            var rowIndex = 0
            var flag = true
            // flag turns false after an all-empty row, so the loop stops once that row has been
            // handled.
            while (rowIter.hasNext() && flag) {
                // rowIterator returns only rows that exist in the sheet, so rowIndex counts
                // returned rows rather than sheet positions.
                val myRow = rowIter.next() as HSSFRow
                // columnIndex is set to the sheet column of each cell the iterator returns, so an
                // undefined cell does not shift the later fields.
                val cellIter: Iterator<*> = myRow.cellIterator()
                Logger.e(" ----New Row ----")
                var skipEntry = false
                var emptyColumn = 0
                // Holds this row's values under the keys that insert reads. It goes into
                // productList only if no cell failed.
                val costH = HashMap<String, Any?>()
                costH["prodviderId"] = provider.id
                columnIndex = 0
                // provinceIds and images are filled while validating and stored in costH by
                // reference, so later additions would still show up there.
                val provinceIds = ArrayList<Int>()
                val images = ArrayList<String>()
                val errorHash = HashMap<String, String>()
                while (cellIter.hasNext()) {
                    val myCell = cellIter.next() as HSSFCell
                    columnIndex = myCell.columnIndex
                    Log.w("FileUtils", "Cell Value: " + myCell)
                    // Counts cells whose text is empty. Cells that POI never defined are not
                    // returned by the iterator, so they are not counted.
                    if (myCell.toString()
                            .isEmpty()) emptyColumn++
                    when {
                        //Nombre en español
                        columnIndex == 1 -> {
                            // An empty name marks the row as skipped and records the message under
                            // key 1. The value is stored only when present.
                            if (myCell.toString().isEmpty()) {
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
                                // Price is kept as a Float. A numeric cell shown as 12.5 gives the
                                // text 12.5 and becomes 12.5f. Text such as 12,5 fails
                                // isNumericFloat and rejects the row under key 5.
                                costH["price"] = if(myCell.toString().isEmpty()) 0.0f else myCell.toString().toFloat()
                            } else {
                                skipEntry = true
                                errorHash["5"] = "Campo precio no es número válido. Fila ${rowIndex + 1}"
                            }
                        }
                        //Stock
                        columnIndex == 6 -> {
                            // isNumericInteger accepts the decimal text that POI gives for numeric
                            // cells, so 10.0 becomes 10. Text such as ten gives -1 and is rejected
                            // below.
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
                            // The category must be numeric and must exist in box. Each of the
                            // three failures has its own message under key 8.
                            val c = isNumericInteger(myCell.toString())
                            if (myCell.toString().isEmpty()) {
                                skipEntry = true
                                errorHash["8"] = "Campo categoría está vacio. Fila ${rowIndex + 1}"
                            } else if (c == -1) {
                                errorHash["8"] = "Campo categoría no es número válido. Fila ${rowIndex + 1}"
                                skipEntry = true
                            } else {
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
                                // Province ids are comma separated. For example, 3,4272 keeps both
                                // ids, while 3,99 keeps 3 but flags the row because 99 is not an
                                // accepted id.
                                val c = myCell.toString().split(",")
                                c.forEach {
                                    val pId = isNumericInteger(it)
                                    if (pId == -1 || provinces.indexOf(pId) == -1) {
                                        erx = true
                                    } else provinceIds.add(pId)
                                }
                                if (erx) {
                                    errorHash["9"] = "La provincia contiene id no válido. Fila ${rowIndex + 1}"
                                    skipEntry = true
                                }
                                // The list is stored even when an id failed, but a flagged row
                                // never reaches productList.
                                costH["provinces"] = provinceIds
                            }
                        }
                        //Imagenes
                        columnIndex == 10 -> {
                            if (myCell.toString().isEmpty()) {
                                skipEntry = true
                                errorHash["10"] = "Campo galería de imágenes está vacio. Fila ${rowIndex + 1}"
                            } else {
                                // This relies on column 0 being iterated before column 10, so the
                                // row's code is already in costH when the images are checked.
                                val code = costH["code"].toString().trim { it <= ' ' }
                                var error: Boolean
                                if(code.isNotEmpty()) {
                                    error = false
                                    // Images are only checked when no product with this code exists yet
                                    if (box!!.productByCode(code, provider.id) == null) {
                                        // Each comma-separated name is appended to pathImage as
                                        // written. Names are not trimmed, so a space after a comma
                                        // becomes part of the file name and that file is not
                                        // found.
                                        for(it in myCell.toString().split(",")) {
                                            val f = File(pathImage+it)
                                            // Only existing files are accepted, and any name not
                                            // ending in .jpg or .jpeg is rejected.
                                            if(!f.exists() || !isJpeg(f)) {
                                                error = true
                                            } else images.add(f.absolutePath)
                                        }
                                    }
                                } else {
                                    // A blank code cannot match a stored product, so the images
                                    // are always checked on this path.
                                    error = false
                                    for(it in myCell.toString().split(",")) {
                                        val f = File(pathImage+it)
                                        if(!f.exists()) {
                                            error = true
                                        } else {
                                            if (!isJpeg(f)) {
                                                error = true
                                            } else  images.add(f.absolutePath)
                                        }
                                    }
                                }
                                // The image list and its error are recorded only when no earlier
                                // cell failed, so a row reports at most one cause from this
                                // column.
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
                                // A column index past the end of the label list throws
                                // IndexOutOfBoundsException, and the catch below absorbs it.
                                if (arrayLabels[columnIndex] == "codProv") {
                                    // The code cell is switched to a string cell before it is
                                    // read, so a numeric code is taken as text.
                                    myCell.cellType = CellType.STRING
                                    costH["code"] = if(myCell.toString().isEmpty()) "" else myCell.toString()
                                } else if(arrayLabels[columnIndex] == "deliveryDate") {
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

                // A row is either collected or, if it failed and is not the ending row, reported.
                // The all-empty ending row fails its required fields, so it is neither collected
                // nor reported.
                if(!skipEntry) productList.add(costH)
                if(skipEntry && flag) errors.add(errorHash)
                rowIndex++
            }

            // Any row error makes the whole file fail, even though valid rows remain in
            // productList. doInBackground then skips storing.
            if (errors.size > 0) {
                return false
            }
        } catch (e: IOException) {
            Logger.e("Error import excel $e")
            // An unreadable workbook is logged and returns false without adding a row error.
            result = false
        }
        return result
    }

// Imports products from an old-format (.xls) spreadsheet: reads its rows, checks each cell
// against its column and collects the products and the row errors.

    interface ExcelImportProductTaskListener {
        /**
         * onFinishProcess takes product rows and error maps with the same element types as
         * productList and errors, plus a list of image files and a flag.
         */
        fun onStartProcess()
        fun onFinishProcess(products: MutableList<HashMap<String, Any?>>, errors: ArrayList<HashMap<String, String>>, additionalImages:MutableList<File>, updateList: Boolean)
        /**
         * Has an empty default body, so implementers may leave it out.
         */
        fun loadImages(){}
    }

    /** Only .jpg and .jpeg pictures are accepted, in any letter case. */
    private fun isJpeg(image: File): Boolean =
        image.name.lowercase(Locale.ROOT).let { it.endsWith(".jpg") || it.endsWith(".jpeg") }

    /**
     * Resolves both paths canonically, which removes dot segments and follows symbolic links, and
     * accepts the image only if it lies below pathImage. With pathImage /d/images/, the name
     * ../x.jpg resolves to /d/x.jpg and is refused. The added separator stops /d/images2/x.jpg
     * from matching. canonicalPath may throw IOException, which processXLSV2 catches and treats as
     * a failed import.
     */
    private fun isInImageFolder(image: File): Boolean {
        val basePath = File(pathImage).canonicalPath
        val imagePath = image.canonicalPath
        return imagePath.startsWith(basePath + File.separator)
    }

    /**
     * Layout V2 adds a product name in column 1, shifts the V1 fields one column to the right, and
     * adds deliveryDate, showDescriptionInVoucher and alternativeCategories in columns 12 to 14.
     * It returns false when the workbook is unreadable or any row failed.
     */
    private fun processXLSV2(pStream: InputStream): Boolean {
        try {
            val fs = POIFSFileSystem(pStream)
            val wb = HSSFWorkbook(fs)
            val sheet = wb.getSheetAt(0)
            // The header row is removed so only data rows are iterated, and the first one is
            // reported as row 1.
            sheet.removeRow(sheet.getRow(0))
            val rows = sheet.rowIterator()
            var stop = false
            var index = 0
            val columnNames = getColumnNameV2()
            while (rows.hasNext() && !stop) {
                val currentRow = rows.next() as HSSFRow
                val cellsInRow = currentRow.cellIterator()
                Logger.e(" ----New Row ----")
                val productMap = HashMap<String, Any?>()
                productMap["prodviderId"] = provider.id
                var cellIndex = 0
                // isRowError is used as a flag: 0 means the row is still valid, and any failing
                // cell sets it to 1.
                var isRowError = 0
                val productImages = arrayListOf<String>()
                val productProvinces = arrayListOf<Int>()
                val rowErrors = HashMap<String,String>()
                var emptyCellCount = 0
                while (cellsInRow.hasNext()) {
                    val currentCell = cellsInRow.next() as HSSFCell
                    cellIndex = currentCell.columnIndex
                    Log.w("FileUtils", "Cell Value: $currentCell")

                    // value is the cell's text, so numeric cells give forms such as 3.0. It is
                    // used only for the empty-cell count.
                    val value = currentCell.toString()
                    if(value.isEmpty()){
                        emptyCellCount++

                    }

                    // cellIndex is the sheet column of the cell, also when an earlier cell in the
                    // row is absent.
                    when (cellIndex) {
                        // Error keys in this layout are the column number minus one for columns 2
                        // to 11, and column 1 also uses key 1.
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
                                // Price text such as 9.99 is stored as a Float. Text that does not
                                // parse rejects the row under key 5.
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
                            // Emptiness is tested before the parsed value. Text such as ab gives
                            // -1 and is rejected, while 5.0 is stored as 5.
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
                                // box.category returns null for an id that names no category, and
                                // that rejects the row with the invalid-category message.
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
                                // For example, 1,2,x keeps 1 and 2 in productProvinces but flags
                                // the row because of x.
                                val listCodeProvinces = currentCell.toString().split(",")
                                var hasError: Boolean = false

                                for (codProv in listCodeProvinces) {

                                    val codProvNumber = isNumericInteger(codProv)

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
                                // Column 0 is iterated before column 11, so the row's code is
                                // already known here.
                                if(productMap["code"].toString().trim { it <= ' ' }.isNotEmpty()){
                                    // Images are only checked for products that do not exist yet
                                    val productExist = box!!.productByCode(productMap["code"].toString().trim { it <= ' ' },provider.id)
                                    if(productExist==null) {
                                        val listNameImages =
                                            currentCell.toString().split(",");

                                        for (nameImage in listNameImages) {
                                            val image = File(pathImage + nameImage)
                                            // A listed file is accepted only if it exists, lies
                                            // inside the image folder and ends in .jpg or .jpeg.
                                            // One bad name flags the row, but the good names are
                                            // still collected.
                                            if (image.exists() && isInImageFolder(image) && isJpeg(image)) {

                                                productImages.add(image.absolutePath)
                                            } else {
                                                hasError = true;
                                            }
                                        }
                                    }
                                }else{
                                    // A row without a code cannot match a stored product, so its
                                    // images are always checked, one condition at a time, with the
                                    // same three rules.
                                    val listNameImages =
                                        currentCell.toString().split(",");
                                    for (nameImage in listNameImages){
                                            val image = File(pathImage + nameImage)
                                            if (!image.exists()){
                                                hasError = true;
                                            }else if(!isInImageFolder(image)){
                                                hasError = true;
                                            }else if(!isJpeg(image)){
                                                hasError = true;
                                            }else{
                                                productImages.add(image.absolutePath)
                                            }
                                    }
                                }
                                // Image results are kept only when no earlier field of the row
                                // failed.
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
                                // The else branch resolves the remaining columns, 0, 8 and 12 to
                                // 14, through columnNames. A column name with no case here is
                                // ignored.
                                columnNames[cellIndex] == "codProv" -> {
                                    currentCell.setCellType(CellType.STRING)
                                    productMap["code"] = if (currentCell.toString().isEmpty()) "" else currentCell.toString()
                                }
                                columnNames[cellIndex] == "deliveryDate" -> {
                                    // An empty cell counts as 0, and only 0 and 1 are accepted. A
                                    // value of 2 or the text yes rejects the row under key 12.
                                    val isSpecificDay = isNumericInteger(if (currentCell.toString().isEmpty()) "0" else currentCell.toString())
                                    if(isSpecificDay!=-1 && (isSpecificDay==0|| isSpecificDay==1)) {
                                        productMap["deliveryDate"] = isSpecificDay
                                    }else{
                                        isRowError =1
                                        rowErrors["12"] = "Campo de entrega en dia específico es inválido. Fila ${index+1}"
                                    }
                                }
                                columnNames[cellIndex] == "showDescriptionInVoucher" -> {
                                    val showDescriptionInVoucher = isNumericInteger(if (currentCell.toString().isEmpty()) "0" else currentCell.toString())
                                    if(showDescriptionInVoucher!=-1 && (showDescriptionInVoucher==0|| showDescriptionInVoucher==1)) {
                                        productMap["showDescriptionInVoucher"] = showDescriptionInVoucher
                                    }else{
                                        isRowError =1
                                        rowErrors["13"] = "Campo de Mostrar descripción en vale es inválido. Fila ${index+1}"
                                    }
                                }
                                // Blank text stores an empty list. Otherwise each comma-separated
                                // id must be numeric and must exist in box, so 4,abc keeps 4 but
                                // flags the row.
                                columnNames[cellIndex] == "alternativeCategories" -> {
                                    if (currentCell.toString().trim().isEmpty()) {
                                        productMap["alternativeCategories"] = arrayListOf<Int>()
                                    }else {
                                        val codes = currentCell.toString().split(",")
                                        val categoryId = arrayListOf<Int>()
                                        var mark = false
                                        for (code in codes) {
                                            val categoryNumber = isNumericInteger(code)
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
                    stop=true
                }

                if(isRowError == 0){
                    productList.add(productMap)
                }

                // The ending row's messages are not reported, even though its required fields were
                // empty.
                if(isRowError != 0 && !stop){
                   errors.add(rowErrors)
                }

                index++
            }
        } catch (e: IOException) {
            Logger.e("Error import excel $e")
            return false
        }

        // True only when no row in the whole file failed.
        return errors.size <= 0
    }

// Reads the spreadsheet rows of the product import, validates each cell and collects
// products, image paths and error messages.
    // Metodo para Importar productos, Respetando la estructura del EXCEL
    @Throws(IOException::class)
    private fun processXLSV3(pStream: FileInputStream): Boolean {
        // Layout V3 is V2 plus a weight column at index 15. A workbook that cannot be read is
        // logged and reported as false instead of being thrown to the caller.
        try {
            // Abrir el archivo seleccionado.
            val providerFileSystem = POIFSFileSystem(pStream)

            // Inicializamos el libro de hojas.
            val workBook = HSSFWorkbook(providerFileSystem)

            // Seleccionamos la primera hoja.
            val sheet = workBook.getSheetAt(0)

            // borramos la cabecera
            val headerRow = sheet.getRow(0)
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
            // flag becomes true after an all-empty row, and the loop ends before the next row is
            // read.
            while (rowIterator.hasNext() && !flag) {
                var error = false
                // columnsEmpty counts this row's cells whose text is empty. When it reaches 16,
                // the row is treated as the end of the data.
                var columnsEmpty = 0
                val row = rowIterator.next() as HSSFRow
                cellIterator = row.cellIterator()
                // cellNum is set to the sheet column of each cell the iterator returns, and the
                // when branches and columnName[cellNum] are matched by it.
                var cellNum = 0
                Logger.e(" ----New Row ----")
                val productData = HashMap<String, Any?>()
                // Proveedor actual
                productData["prodviderId"] = provider.id
                // Lista de provincias
                val listProvince = ArrayList<Int>()
                // Lista de imagenes
                val listImages = ArrayList<String>()
                // The keys of messagesErrors are field numbers, not columns. For example, images
                // in column 11 report under key 10, deliveryDate under 12 and weight under 15.
                val messagesErrors = HashMap<String, String>()



                while (cellIterator.hasNext()) {
                    val cell = cellIterator.next() as HSSFCell
                    cellNum = cell.columnIndex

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
                            // isNumericFloat must accept the text before toFloat runs, so the
                            // conversion in the else branch cannot throw.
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
                                    val list = cell.toString().split(",")
                                    // Each id is converted through isNumericInteger, which also
                                    // copes with a space after a comma, so 2, 5 keeps both 2 and
                                    // 5.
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
                                // The code comes from column 0, which was read earlier in this
                                // same row.
                                if (productData["code"].toString().trim { it <= ' ' }.isNotEmpty()) {
                                    val existProduct = box!!.productByCode(productData["code"].toString().trim { it <= ' ' }, provider.id)
                                    // Las imagenes solo se cargan si el producto aun no existe.
                                    if (existProduct == null) {
                                        val list = cell.toString().split(",")
                                        for (nameFile in list) {
                                            val fileImage = File(pathImage + nameFile)
                                            // A missing file or a name not ending in .jpg/.jpeg marks the
                                            // image error. Any other existing file is kept by its
                                            // absolute path.
                                            if (!fileImage.exists() || !isJpeg(fileImage)) {
                                                errorI = true
                                            }else{
                                                listImages.add(fileImage.absolutePath)
                                            }
                                        }
                                    }

                                }else{
                                    // Without a code, the product cannot already be stored, so
                                    // every listed image is checked.
                                    val list = cell.toString().split(",")
                                    for (nameFile in list) {
                                        val fileImage = File(pathImage + nameFile)
                                        if (!fileImage.exists() || !isJpeg(fileImage)) {
                                            errorI = true
                                        }else{
                                            listImages.add(fileImage.absolutePath)
                                        }
                                    }
                                }

                                // An image error is reported only when the row has no earlier
                                // error, which keeps one message per row for this column.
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
                            // Columns 0, 8 and 12 to 15 are matched by name here. columnName holds
                            // 16 names, one per column of this layout.
                            if (columnName[cellNum] == "codProv") {
                                cell.cellType = CellType.STRING
                                productData["code"] = when {
                                    cell.toString().isEmpty() -> ""
                                    else -> {
                                        cell.toString()
                                    }
                                }
                            } else if (columnName[cellNum] == "deliveryDate") {
                                val deliveryDate =
                                    isNumericInteger(if (cell.toString().isEmpty()) "0" else cell.toString())
                                // A value of -1, or any number other than 0 or 1, is rejected, and
                                // an empty cell counts as 0. Because && binds tighter than ||, the
                                // test reads as: not a number, or neither 0 nor 1.
                                if (deliveryDate == -1 || deliveryDate != 0 && deliveryDate != 1) {
                                    messagesErrors["12"] = "Campo de entrega en dia específico es inválido. Fila ${index + 1}"
                                    error = true
                                } else {
                                    productData["deliveryDate"] = deliveryDate
                                }
                            } else if (columnName[cellNum] == "showDescriptionInVoucher") {
                                val showDescriptionInVoucher =
                                    isNumericInteger(if (cell.toString().isEmpty()) "0" else cell.toString())
                                if (showDescriptionInVoucher == -1 || showDescriptionInVoucher != 0 && showDescriptionInVoucher != 1) {
                                    messagesErrors["13"] = "Campo de Mostrar descripción en vale es inválido. Fila ${index + 1}"
                                    error = true
                                } else {
                                    productData["showDescriptionInVoucher"] = showDescriptionInVoucher
                                }
                            } else if (columnName[cellNum] == "alternativeCategories") {
                                if (cell.toString().trim().isEmpty()) {
                                    productData["alternativeCategories"] = ArrayList<Int>()
                                } else {
                                    var errorCategory = false
                                    val list = cell.toString().split(",")
                                    val listCategoryAlternative = ArrayList<Int>()
                                    for (idItem in list) {
                                        // Each id must parse and must exist in box. For example,
                                        // 4,abc keeps 4 and flags the row under key 14.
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
                                // An empty weight counts as 0, and text that is not a number
                                // rejects the row under key 15.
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
                // The ending row is not reported, even though its empty required fields marked it
                // as failed.
                if (error && !flag) {
                    errors.add(messagesErrors)
                }
                index++
            }
            // True only when no row failed. The workbook-read failure below also ends in false.
            return errors.size <= 0
        } catch (e: IOException) {
            Logger.e("Error import excel $e")
        }
        return false
    }


    // Reads the products of the first sheet, validating each cell; valid rows go to
    // productList and the error messages of invalid rows go to errors.
    private fun processXLSV4(pStream: FileInputStream): Boolean {
        // Layout V4 is the V3 layout plus keywordEs and keywordEn in columns 16 and 17.
        try {
            val fs = POIFSFileSystem(pStream)
            val wb = HSSFWorkbook(fs)
            val sheet = wb.getSheetAt(0)

            // drop the header row and iterate over the remaining rows
            val removFirstRow = sheet.getRow(0)
            sheet.removeRow(removFirstRow)
            val rowsIt = sheet.rowIterator()
            var row = 0
            // postsActual switches from 0 to 1 on the all-empty row, which ends the loop after
            // that row.
            var postsActual = 0
            val columnName = getColumnNameV4()

            while (rowsIt.hasNext() && postsActual == 0) {
                var errorByRow = false
                // error collects this row's messages and is added to errors only when the row
                // fails.
                val error = HashMap<String, String>()
                val currentRow = rowsIt.next() as HSSFRow
                // POI's cellIterator skips undefined cells. cellNum is therefore set to each
                // cell's column index, so a missing cell does not shift the later fields.
                val iter = currentRow.cellIterator()
                Logger.e(" ----New Row ----")
                var cellNum = 0
                val productItem = HashMap<String, Any?>()
                productItem["prodviderId"] = provider.id
                // provinceError and the lists below are declared inside the row loop, so no state
                // carries over between rows.
                var provinceError = false
                val provinceArray = ArrayList<Int>()
                val images = ArrayList<String>()
                var emptyCellRow = 0
                while (iter.hasNext()) {
                    val nextCell = iter.next()
                    val c = nextCell as HSSFCell
                    cellNum = c.columnIndex
                    Log.w("FileUtils", "Cell Value: $c")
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
                                // Float.valueOf parses the same text that toFloat would.
                                // isNumericFloat has already accepted it, so this cannot throw.
                                productItem["price"] = if (c.toString().isEmpty()) 0f else java.lang.Float.valueOf(c.toString())
                            }
                        }
                        7 -> {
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
                                // For example, 1,14 keeps both ids, while 1,0 flags the row
                                // because 0 is not in provinces.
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
                                // The check also runs when the code is empty, because a row
                                // without a code is always a new product.
                                if (codProduct.isEmpty() || box!!.productByCode(codProduct, provider.id) == null) {
                                    val imageSplit = c.toString().split(",")
                                    imageSplit.forEach {
                                        val image = File(pathImage + it)
                                        // A missing file, a name not ending in .jpg/.jpeg, or a path that
                                        // resolves outside pathImage all count as an image error.
                                        if (!image.exists() || !isJpeg(image) || !isInsideImageFolder(image))
                                            imageError = true
                                        else
                                            images.add(image.absolutePath)
                                    }
                                }

                                // The image list is attached only when no earlier field of the row
                                // failed.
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
                                    // setCellType(STRING) turns a numeric code into a string cell,
                                    // so it is read as text.
                                    c.setCellType(CellType.STRING)
                                    productItem["code"] = if (c.toString().isEmpty()) "" else c.toString()
                                }
                                columnName[cellNum] == "deliveryDate" -> {
                                    // must be 0 or 1, an empty cell counts as 0
                                    val number = isNumericInteger(if (c.toString().isEmpty()) "0" else c.toString())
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
                                columnName[cellNum] == "alternativeCategories" -> {
                                    // comma separated ids of existing categories
                                    if (c.toString().trim().isEmpty()) {
                                        productItem["alternativeCategories"] = kotlin.collections.ArrayList<Int>()
                                    } else {
                                        // For example, 2,7 keeps 2 and flags the row when category
                                        // 7 is missing from box.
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
                                        productItem["weight"] = 0f
                                    } else if (!isNumericFloat(c.toString())) {
                                        errorByRow = true
                                        error.put("15", "Campo peso (Para uso de distribución) no es número válido. Fila ${(row + 1)}")
                                    } else {
                                        productItem["weight"] = if (c.toString().isEmpty()) 0f else java.lang.Float.valueOf(c.toString())
                                    }
                                }
                                columnName[cellNum] == "keywordEs" -> {
                                    // Keywords are read as text even when the cell holds a number.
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

                if (!errorByRow)
                    productList.add(productItem)

                // The ending row's messages are not added to errors.
                if (errorByRow && postsActual == 0)
                    errors.add(error)
                row++
            }
        } catch (e: IOException) {
            Logger.e("Error import excel $e")
            return false
        }

        // True only when no row in the file failed.
        return errors.size <= 0
    }

    /**
     * Uses the same containment rule as isInImageFolder, but an IOException while resolving a path
     * gives false, so that image is refused instead of the whole import ending. With pathImage
     * /d/images/, the name sub/a.jpg resolves to /d/images/sub/a.jpg and is accepted.
     */
    private fun isInsideImageFolder(file: File): Boolean {
        return try {
            val base = File(pathImage).canonicalFile
            val target = file.canonicalFile
            target.path.startsWith(base.path + File.separator)
        } catch (e: IOException) {
            false
        }
    }


    /**
     * Process excel v5 file
     */
    private fun processXLSV5(inputSteam: FileInputStream): Boolean {
        // Layout V5 adds a required conservationKind column at index 18 to the V4 layout, and
        // checks it against box.
        try {
            val inputStream = POIFSFileSystem(inputSteam)
            val wb = HSSFWorkbook(inputStream)
            val sheet = wb.getSheetAt(0)
            sheet.removeRow(sheet.getRow(0))
            val rowIterator = sheet.rowIterator()
            val columnName = getColumnNameV5()
            var setBreak = false
            var rowCounter = 0
            while (rowIterator.hasNext() && !setBreak) {
                val row = rowIterator.next() as HSSFRow
                val cells = row.cellIterator()
                var columnCounter = 0
                // columnErrors marks the row as failed, and itExcel counts its empty cells. The
                // counts reset for every row.
                var columnErrors = false
                var itExcel = 0
                Logger.e(" ----New Row ----")
                val errorRow = HashMap<String, String>()
                val item: HashMap<String, Any?> = HashMap()
                item["prodviderId"] = provider.id
                //campo especiales
                val provinces = ArrayList<Int>()
                val image = ArrayList<String>()
                // columnCounter is the sheet column of the cell the iterator returns, and each
                // case below is matched on that column.
                while (cells.hasNext()) {
                    val cell = cells.next() as HSSFCell
                    columnCounter = cell.columnIndex
                    Log.w("FileUtils", "Cell Value: $cell")
                    val valuePosition = cell.toString()
                    if (valuePosition.isEmpty()) {
                        itExcel++
                    }


                    when (columnCounter) {
                        1 -> { //Nombre del producto
                            if (valuePosition.isEmpty()) {
                                columnErrors = true
                                // Column 1 uses its own column number as the key, which is 1, the
                                // same key that column 2 uses.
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
                                    item["price"] = if (valuePosition.isEmpty()) 0f else cell.toString().toFloat()
                                }
                            }
                        }
                        7 -> { //Cantidad, stock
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
                                val positionArray = valuePosition.split(",")
                                var idInvalid = false
                                for (id in positionArray.indices) {
                                    // A value of -1 marks text that is not a number. For example,
                                    // 5,12 keeps both ids when both are accepted.
                                    when (isNumericInteger(positionArray[id])) {
                                        -1 -> idInvalid = true //No validó número
                                        else -> {
                                            val provinceId = isNumericInteger(positionArray[id])
                                            // The local list named provinces hides the field, so
                                            // the accepted ids are read through this.provinces.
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
                                val code = item["code"].toString().trim { it <= ' ' }
                                var findImage = false
                                // Images are checked only for a product that is not stored yet.
                                // For an existing code, the image list stays empty.
                                if (code.isEmpty() || box!!.productByCode(code, provider.id) == null) {
                                    val arrayImage = valuePosition.split(",")
                                    for (img in arrayImage) {
                                        val image1 = File("${pathImage + img}")
                                        // A missing file or a name not ending in .jpg/.jpeg makes
                                        // the row fail.
                                        if (!image1.exists() || !isJpeg(image1)) {
                                            findImage = true
                                        } else {
                                            image.add(image1.absolutePath)
                                        }
                                    }
                                }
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
                                    // An empty cell counts as 0. Only 0 and 1 pass, and anything
                                    // else rejects the row under key 12.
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
                                // conservationKind is required in this layout. An empty,
                                // non-numeric or unknown id rejects the row under key 18.
                                columnName[columnCounter] == "conservationKind" -> { //Validar id
                                    val idConservation = isNumericInteger(valuePosition)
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
                    setBreak = true
                }
                if (!columnErrors) {
                    productList.add(item)
                }
                // The ending row is not reported.
                if (columnErrors && !setBreak) {
                    errors.add(errorRow)
                }
                rowCounter++
            }
            // True only when no row failed. An unreadable workbook returns false in the catch.
            return errors.size <= 0
        } catch (e: IOException) {
            Logger.e("Error import excel $e")
            return false
        }
    }

// AsyncTask that imports products from an Excel sheet, collecting the product data and the row errors.

    private fun processXLSV6(pStream: FileInputStream) : Boolean {
        // Layout V6 adds a replenish column at index 19 to the V5 layout.
        try {
            val myFileSystem = POIFSFileSystem(pStream)
            // Get the workbook instance for XLS file
            val myWorkBook = HSSFWorkbook(myFileSystem)
            // Get first sheet from the workbook
            val mySheet = myWorkBook.getSheetAt(0)
            // Drop the header row
            mySheet.removeRow(mySheet.getRow(0))
            // Get iterator to all the rows in current sheet
            val rowIterator: Iterator<Row> = mySheet.rowIterator()
            // columnName has 20 names. Positions 1 to 7 and 9 to 11 have fixed branches, and the
            // rest are matched by name.
            val columnName = getColumnNameV6()
            var i = 0
            var emptyRow = false
            // Traversing over each row of XLSV6 file
            @Suppress("LoopWithTooManyJumpStatements")
            while (rowIterator.hasNext() && !emptyRow) {
                val row = rowIterator.next() as HSSFRow
                // For each row, iterate through each column
                val cellIterator: Iterator<Cell> = row.cellIterator()
                Logger.e(" ----New Row ----")
                // countColNames counts the row's empty cells. When it reaches 20, the row ends the
                // import.
                var countColNames = 0
                // count is set to the sheet column index of each cell the iterator returns, so an
                // undefined cell does not shift the later fields.
                // Positions 1–7 and 9–11 are fixed fields, and every other position is resolved
                // through columnName.
                var count = 0
                var hasError = false
                val product =
                    HashMap<String, Any?>()
                product["prodviderId"] = provider.id
                val provincesList = arrayListOf<Int>()
                val imageList = arrayListOf<String>()
                // error collects this row's messages and is added to errors only when the row
                // fails and is not the ending row.
                val error = hashMapOf<String, String>()
                @Suppress("LoopWithTooManyJumpStatements")
                while (cellIterator.hasNext()) {
                    val cell = cellIterator.next() as HSSFCell
                    count = cell.columnIndex
                    Log.w("FileUtils", "Cell Value: $cell")
                    val cellValue = cell.toString()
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
                                product["price"] =
                                    if (cell.toString().isEmpty()) 0F
                                    else cell.toString().toFloat()
                            }
                        }

                        //stock
                        7 -> {
                            val v = isNumericInteger(cell.toString())
                            if (cell.toString().isEmpty()) {
                                error["6"] = "Campo cantidad está vacio. Fila ${i + 1}"
                                hasError = true
                            } else if(v == -1){
                                error["6"] = "Campo cantidad no es número válido. Fila ${i + 1}"
                                hasError = true
                            } else {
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
                                // The code comes from column 0, which was read earlier in this
                                // same row.
                                val cod = "${product["code"]}".trim { it <= ' ' }
                                // Images are only checked for products that are not stored yet
                                if(cod.isEmpty() ||
                                    box!!.productByCode(cod, provider.id) == null) {
                                    val result = cell.toString().split(",")
                                    result.forEach {
                                        // Validating the Image if it  exists or not
                                        val file = File("$pathImage$it")
                                        // A missing file, or a name not ending in .jpg or .jpeg in
                                        // any letter case, counts as an image error. The message
                                        // lists .jpg/.jpeg as the accepted formats.
                                        if (!file.exists() || !isJpeg(file)) {
                                            imgError = true
                                        } else {
                                            imageList.add(file.absolutePath)
                                        }
                                    }
                                }
                                // Image results are attached only when no earlier field of the row
                                // failed.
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
                                    cell.setCellType(CellType.STRING)
                                    product["code"] =
                                        if (cell.toString().isEmpty()) ""
                                        else cell.toString()
                                }
                                columnName[count] == "deliveryDate" -> {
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
                                    if(cell.toString().trim().isEmpty()){
                                        product["alternativeCategories"] = arrayListOf<Int>()
                                    } else {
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
                                // conservationKind is required: an empty cell, a non-numeric value
                                // and an id unknown to box each reject the row under key 18.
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
                                // Any integer is accepted here, and insert turns only 1 into true.
                                // An empty cell parses as -1 and rejects the row under key 19.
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
                    count++
                }

                // A row with 20 empty cells ends the import
                if(countColNames == 20)
                    emptyRow = true

                // Valid rows are collected.
                if(!hasError)
                    productList.add(product)
                // A valid row, or the all-empty ending row, skips the error report. A failed row
                // is reported, and the counter advances on both paths.
                if (!hasError || emptyRow) {
                    i++
                    continue
                }
                i++
                errors.add(error)
            }
        } catch (e: IOException) {
            Logger.e("Error import excel $e")
            return false
        }
        // True only when no row failed.
        return errors.size <= 0
    }

    /**
     * Returns whether the text parses as a Float, and also writes the text to the log. For
     * example, 12.5 and 1e3 pass, while 12,5 and an empty string fail.
     */
    private fun isNumericFloat(str: String): Boolean {
        Logger.e(str)
        try {
            str.toFloat()
        } catch (e: NumberFormatException) {
            return false
        }
        return true
    }

    /**
     * Parses whole numbers directly and falls back to parsing as a Float and truncating, so the
     * decimal text POI gives for numeric cells works. For example, 7 gives 7, 7.0 gives 7, 7.9
     * gives 7, and a number with a surrounding space gives the number because the Float parser
     * trims it. Text such as x, or an empty string, gives -1, which every caller treats as not a
     * number.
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
     * Labels by column position for layout V1. processXLSV1 consults them only for columns without
     * a fixed branch. There are 11 entries, matching COLUMN_EXCEL_V1 and the empty-cell count that
     * ends a V1 import.
     */
    private fun getColumnNameV1(): ArrayList<String> {
        val columnNames : ArrayList<String> = ArrayList()
        columnNames.add("codProv")
        columnNames.add("esName")
        columnNames.add("enName")
        columnNames.add("esDescription")
        columnNames.add("enDescription")
        columnNames.add("price")
        columnNames.add("stock")
        columnNames.add("mark")
        columnNames.add("idCategory")
        columnNames.add("provinces")
        columnNames.add("pathImage")
        return columnNames
    }

    /**
     * Same order as V1, with productName inserted at index 1 and three columns appended, giving 15
     * names.
     */
    private fun getColumnNameV2(): ArrayList<String> {
        val columnNames : ArrayList<String> = ArrayList()
        columnNames.add("codProv")
        columnNames.add("productName")
        columnNames.add("esName")
        columnNames.add("enName")
        columnNames.add("esDescription")
        columnNames.add("enDescription")
        columnNames.add("price")
        columnNames.add("stock")
        columnNames.add("mark")
        columnNames.add("idCategory")
        columnNames.add("provinces")
        columnNames.add("pathImage")
        columnNames.add("deliveryDate")
        columnNames.add("showDescriptionInVoucher")
        columnNames.add("alternativeCategories")
        return columnNames
    }

    /**
     * The V2 names plus weight at index 15, giving 16 names.
     */
    private fun getColumnNameV3(): ArrayList<String> {
        val columnNames : ArrayList<String> = ArrayList()
        columnNames.add("codProv")
        columnNames.add("productName")
        columnNames.add("esName")
        columnNames.add("enName")
        columnNames.add("esDescription")
        columnNames.add("enDescription")
        columnNames.add("price")
        columnNames.add("stock")
        columnNames.add("mark")
        columnNames.add("idCategory")
        columnNames.add("provinces")
        columnNames.add("pathImage")
        columnNames.add("deliveryDate")
        columnNames.add("showDescriptionInVoucher")
        columnNames.add("alternativeCategories")
        columnNames.add("weight")
        return columnNames
    }

    /**
     * The V3 names plus keywordEs and keywordEn at indices 16 and 17, giving 18 names.
     */
    private fun getColumnNameV4(): ArrayList<String> {
        val columnNames : ArrayList<String> = ArrayList()
        columnNames.add("codProv")
        columnNames.add("productName")
        columnNames.add("esName")
        columnNames.add("enName")
        columnNames.add("esDescription")
        columnNames.add("enDescription")
        columnNames.add("price")
        columnNames.add("stock")
        columnNames.add("mark")
        columnNames.add("idCategory")
        columnNames.add("provinces")
        columnNames.add("pathImage")
        columnNames.add("deliveryDate")
        columnNames.add("showDescriptionInVoucher")
        columnNames.add("alternativeCategories")
        columnNames.add("weight")
        columnNames.add("keywordEs")
        columnNames.add("keywordEn")
        return columnNames
    }

    /**
     * The V4 names plus conservationKind at index 18, giving 19 names.
     */
    private fun getColumnNameV5(): ArrayList<String> {
        val columnNames : ArrayList<String> = ArrayList()
        columnNames.add("codProv")
        columnNames.add("productName")
        columnNames.add("esName")
        columnNames.add("enName")
        columnNames.add("esDescription")
        columnNames.add("enDescription")
        columnNames.add("price")
        columnNames.add("stock")
        columnNames.add("mark")
        columnNames.add("idCategory")
        columnNames.add("provinces")
        columnNames.add("pathImage")
        columnNames.add("deliveryDate")
        columnNames.add("showDescriptionInVoucher")
        columnNames.add("alternativeCategories")
        columnNames.add("weight")
        columnNames.add("keywordEs")
        columnNames.add("keywordEn")
        columnNames.add("conservationKind")
        return columnNames
    }

    /**
     * The V5 names plus replenish at index 19, giving 20 names, the same as the empty-cell count
     * that ends a V6 import.
     */
    private fun getColumnNameV6(): ArrayList<String> {
        val columnNames : ArrayList<String> = ArrayList()
        columnNames.add("codProv")
        columnNames.add("productName")
        columnNames.add("esName")
        columnNames.add("enName")
        columnNames.add("esDescription")
        columnNames.add("enDescription")
        columnNames.add("price")
        columnNames.add("stock")
        columnNames.add("mark")
        columnNames.add("idCategory")
        columnNames.add("provinces")
        columnNames.add("pathImage")
        columnNames.add("deliveryDate")
        columnNames.add("showDescriptionInVoucher")
        columnNames.add("alternativeCategories")
        columnNames.add("weight")
        columnNames.add("keywordEs")
        columnNames.add("keywordEn")
        columnNames.add("conservationKind")
        columnNames.add("replenish")
        return columnNames
    }

    // Resolves a document, content or file Uri to a path on the device.
    @Throws(URISyntaxException::class)
    fun getFilePath(context: Context, uri: Uri): String? {
        // uri is reassigned when a document Uri maps to a content table that is queried below.
        var uri = uri
        var selection: String? = null
        var selectionArgs: Array<String>? = null
        // Document Uris exist only from KitKat on, so older devices go straight to the scheme
        // checks.
        val isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        if (isKitKat && DocumentsContract.isDocumentUri(context.applicationContext, uri)) {
            if (isExternalStorageDocument(uri)) {
                // For example, the id primary:Download/list.xls gives the external storage
                // directory plus /Download/list.xls. The part before the colon is not used.
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
            } else if (isDownloadsDocument(uri)) {

                val id = DocumentsContract.getDocumentId(uri)
                // An id of the form "raw:/path" already holds the file path. A numeric id maps to
                // the public downloads table; any other id is queried through the document Uri.
                if (id.startsWith("raw:")) return id.substring(4)
                id.toLongOrNull()?.let { uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), it) }

            } else if (isMediaDocument(uri)) {
                // For example, image:42 selects row 42 of the external images table through the
                // _id selection set below.
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                val type = split[0]

                // Any other type keeps the document Uri, but the _id selection is still applied to
                // the query.
                when (type) {
                    "image" -> uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" -> uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" -> uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }
                selection = "_id=?"
                selectionArgs = arrayOf(split[1])
            }
        }
        // uri.scheme is asserted non-null, so a Uri without a scheme throws. In doInBackground,
        // that becomes fileError.
        if ("content".equals(uri.scheme!!, ignoreCase = true)) {
            // Only the DATA column is requested. Its value is returned as the file path.
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            try {
                val cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
                // use closes the cursor on every path, including the early return. A null cursor
                // throws, the catch below swallows it, and the method returns null.
                cursor!!.use {
                    val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    if (cursor.moveToFirst()) {
                        return cursor.getString(column_index)
                    }
                }
            } catch (e: Exception) {
            }
        } else if ("file".equals(uri.scheme!!, ignoreCase = true)) {
            // A file Uri already carries the path.
            return uri.path
        }

        // Any other scheme, an empty cursor or a failed query resolves to no path.
        return null
    }

    /**
     * Matches the authority of the external storage documents provider.
     */
    fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    /**
     * Matches the authority of the downloads documents provider.
     */
    fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }


    /**
     * Column counts of the six layouts. Each equals the size of the matching getColumnNameV list
     * and the empty-cell count that ends that parser's loop.
     */
    companion object {
		const val COLUMN_EXCEL_V1 = 11
		const val COLUMN_EXCEL_V2 = 15
		const val COLUMN_EXCEL_V3 = 16
		const val COLUMN_EXCEL_V4 = 18
		const val COLUMN_EXCEL_V5 = 19
		const val COLUMN_EXCEL_V6 = 20
	}
}
