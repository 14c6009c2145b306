package com.android.provider.kotlin.logic.sync

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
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
import java.io.FileInputStream
import java.io.IOException
import java.util.Locale
import org.apache.commons.io.FilenameUtils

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

	private var pathImage = ""

	private var fileError = false

	private val call: (HashMap<String, Any?>) -> Unit = callback
	val errors = ArrayList<HashMap<String, String>>()
	var productList = mutableListOf<HashMap<String, Any?>>()
	private var responseMessage = ""

	internal var provinces: List<Int> = listOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 4272, 4273)

	var arraysExists = ArrayList<HashMap<String, Any?>>()

	override fun doInBackground(vararg params: Void?): Boolean? {
		productList.clear()
		var resp = false
        var e : IOException?= null
		try {
			val filePath = getFilePath(context, path) ?: throw NullPointerException()
           // Image folder is a sibling of the sheet, e.g. "/sdcard/data/list.xls" gives
           // "/sdcard/data/images/".
           pathImage = filePath.replace(filePath.split("/")[filePath.split("/").size -1], "") + "images/"
			try {
				val filetoupload = FileInputStream(filePath)
				val ext = FilenameUtils.getExtension(filePath)
				// Only extensions ending in "xls" are parsed; any other file leaves resp false and
				// returns the collected errors.
				if (ext.endsWith("xls")) {
					// A version outside 1..6 matches no branch, so resp stays false and nothing is
					// stored.
					when (version) {
						1 -> resp = processXLSV1(filetoupload)
						2 -> resp = processXLSV2(filetoupload)
						3 -> resp = processXLSV3(filetoupload)
						4 -> resp = processXLSV4(filetoupload)
						5 -> resp = processXLSV5(filetoupload)
						6 -> resp = processXLSV6(filetoupload)
					}
					// Rows are written only after the whole sheet parsed successfully, so a failed
					// parse stores no products.
					if (resp) {
                        insertOrUpdateProduct()
					}
				}
			} catch (ex: IOException) {
				e = ex
                e.printStackTrace()
				Logger.e(e.toString())
			}
			if (!resp) {
				responseMessage =
					JsonUtils.collectionMapToJson(errors).toString()
			}
		} catch (exception: Exception) {
			exception.printStackTrace()
			fileError = true
		}
		return resp
	}

	override fun onPostExecute(result: Boolean?) {
		super.onPostExecute(result)
		hashMapOf<String, Any?>("success" to false, "message" to "").also { response ->
            response["success"] = if (result!!) {
                errors.size <= 0
            } else {
                result
            }
            response["message"] = "Import product"
            response["error"] = errors
            response["array_exists"] = arraysExists
			response["file_error"] = fileError
			call.invoke(response)
		}
	}

    private fun insertOrUpdateProduct(){
        productList.forEach { recordProduct ->
            if (recordProduct["code"].toString().trim { it <= ' ' }.isNotEmpty()) {
               val productDb = box!!.productByCode(recordProduct["code"].toString().trim { it <= ' ' }, provider.id)
                if (productDb != null) {
                    // Disabled products are reported as errors. Enabled existing ones are only
                    // collected in arraysExists and are never updated here.
                    if (productDb.serverStatus == Utils.STATUS_DISABLE) {
                        errors.add(hashMapOf("ProductDisable" to "Producto descativado ID: ${productDb.storeId},  Nombre: ${productDb.productName}"))
                        return@forEach
                    } else {
                        arraysExists.add(recordProduct)
                        return@forEach
                    }
                }else {
                    insert(recordProduct)
                }
            } else {
                insert(recordProduct)
            }
        }
    }
    private fun insert(it:HashMap<String, Any?>){
        try {
            val product = EProduct()
            if (it.containsKey("esName")) product.productNameEs = it["esName"].toString()
            if (it.containsKey("enName")) product.productNameEn = it["enName"].toString()
            if (it.containsKey("esDescription")) product.descriptionEs = it["esDescription"].toString()
            if (it.containsKey("enDescription")) product.descriptionEn = it["enDescription"].toString()
            if (it.containsKey("price")) product.price = it["price"].toString().toDouble()
            if (it.containsKey("stock")) product.stock = it["stock"].toString().toInt()
            if (it.containsKey("code")) product.barCode = it["code"].toString()
            if (it.containsKey("mark")) product.brand = it["mark"].toString()
            product.provider.target = provider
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
            // A missing or non-numeric category throws or finds nothing. In both cases the row is
            // never stored, and no error is recorded.
            box!!.category.get(it["category"].toString().toLong())?.let { category ->
                product.category.target = category
                sendImage = true
            }
            if (it.containsKey("productName")) product.productName = it["productName"].toString()
            if (it.containsKey("alternativeCategories")) {
                val categories = it["alternativeCategories"] as ArrayList<Int>
                categories?.forEach {rels ->
                    val alternative = EAlternativeCategory()
                    alternative.product.target = product
                    alternative.categoryId = rels
                    product.alternativeCategories.add(alternative)
                }
            }
            // Any non-zero number means true. An unparsable value falls back to false instead of
            // dropping the row.
            if (it.containsKey("deliveryDate")) {
                try {
                    product.deliveryDate = it["deliveryDate"].toString().toInt() != 0
                } catch (ex: Exception) {
                    product.deliveryDate = false
                }
            }
            if (it.containsKey("showDescriptionInVoucher")) {
                try {
                    product.showVoucherDescription = it["showDescriptionInVoucher"].toString().toInt() != 0
                } catch (ex: Exception) {
                    product.showVoucherDescription = false
                }
            }
            if (it.containsKey("weight")) product.weight = it["weight"].toString().toDouble()
            if (it.containsKey("keywordEs")) product.keywordEs = it["keywordEs"].toString()
            if (it.containsKey("keywordEn")) product.keywordEn = it["keywordEn"].toString()
            if (it.containsKey("conservationKind")) product.conservation.targetId = it["conservationKind"].toString().toLong()
            if (it.containsKey("replenish")) product.defaultReplenish = it["replenish"].toString().toInt() == 1
            // Images, provinces and the product itself are stored only when the category was
            // found.
            if(sendImage) {
                (it["image"] as ArrayList<String>).forEachIndexed {index, path ->
                    val image = EImage()
                    // The first listed image becomes the main one.
                    if (index == 0) image.main = true
                    image.name =  path
                    if (path.lowercase(Locale.getDefault()).endsWith(".jpg")) {
                        image.format = ".jpg"
                    } else if (path.lowercase(Locale.getDefault()).endsWith(".jpeg")) {
                        image.format = ".jpeg"
                    }
                    image.status = EnumAction.REGISTER.v
                    image.product.target= product
                    image.imageId = -1
                    product.galleries.add(image)
                }
                (it["provinces"] as ArrayList<Int>).forEach {
                    val distributor = EDistributor()
                    distributor.status = EnumAction.REGISTER.v
                    distributor.provinceId = it
                    distributor.product.target = product
                    product.provinces.add(distributor)
                }
                // Storing the product after all relations are attached persists the images,
                // distributors and alternative categories in the same put.
                box!!.product.put(product)

            }
        } catch (ex: Exception){

        }
    }


    companion object {
		const val COLUMN_EXCEL_V1 = 11
		const val COLUMN_EXCEL_V2 = 15
		const val COLUMN_EXCEL_V3 = 16
		const val COLUMN_EXCEL_V4 = 18
		const val COLUMN_EXCEL_V5 = 19
		const val COLUMN_EXCEL_V6 = 20
	}
}
