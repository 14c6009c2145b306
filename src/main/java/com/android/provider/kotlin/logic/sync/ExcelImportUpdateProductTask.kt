package com.android.provider.kotlin.logic.sync

import android.content.Context
import android.os.AsyncTask

import com.android.provider.kotlin.persistence.common.EnumAction
import com.android.provider.kotlin.persistence.entity.origin.EAlternativeCategory
import com.android.provider.kotlin.persistence.entity.origin.EDistributor
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.common.Utils

/**
 * Updates only products of this provider that already exist, using the spreadsheet rows. Rows
 * whose code matches no product are ignored, and nothing new is created.
 */
class ExcelImportUpdateProductTask (private val context: Context, private val box: IObjectBoxController?, private val call:(result:HashMap<String, Any>) -> Unit, private val provider: EProvider, private val version: Int, private val arraysExists: ArrayList<HashMap<String, Any>>): AsyncTask<Void, Void, Boolean>(){

    /**
     * Se realiza el proceso de actualizar los productos tomando como base el listado de excel suministrado
     */
    override fun doInBackground(vararg p0: Void?): Boolean {
        // Always returns true. Each failing row is caught and logged inside updateRecord, so the
        // remaining rows still run.
        insertOrUpdateProduct()

        return true
    }

    override fun onPostExecute(result: Boolean?) {
        super.onPostExecute(result)
        val map = hashMapOf<String, Any>()
        // Reported as success even when rows failed or were skipped.
        map["success"] = true
        map["message"] = "Update product"
        call.invoke(map)
    }

    private fun insertOrUpdateProduct(){
        // Se recorren los registros con codigo para actualizar los productos ya existentes
        arraysExists.forEach {
            // Se procede a buscar el producto para actializar los datos necesario con los valores encontrados
            if("${it["code"]}".trim().length > 0) {
                // The code is trimmed and searched only within this provider. A blank or
                // whitespace-only code skips the row.
                val product = box!!.productByCode("${it["code"]}".trim(), provider.id)
                if (product != null) {
                    // Disabled products keep their stored data.
                    if(product.serverStatus != Utils.STATUS_DISABLE)
                        updateRecord(it, product, version)
                }
            }
        }
    }

    private fun updateRecord(record: HashMap<String, Any>, eProduct: EProduct, version: Int){
        try{
            if(record.containsKey("esName"))  eProduct.productNameEs = "${record["esName"]}"
            if(record.containsKey("enName"))  eProduct.productNameEn = "${record["enName"]}"
            if(record.containsKey("esDescription"))  eProduct.descriptionEs = "${record["esDescription"]}"
            if(record.containsKey("enDescription"))  eProduct.descriptionEn = "${record["enDescription"]}"
            // When the provider hides prices, 0.0 is stored whatever the sheet says. A non-numeric
            // price throws, and the whole row is dropped unsaved.
            if(record.containsKey("price")) eProduct.price = if(provider.showPrice) "${record["price"]}".toDouble() else 0.0
            // The code is stored untrimmed, although the lookup above used the trimmed value.
            if(record.containsKey("code"))  eProduct.barCode = "${record["code"]}"
            if(record.containsKey("mark"))  eProduct.brand = "${record["mark"]}"
            eProduct.provider.target = provider

            if(eProduct.storeId != -1L)
                eProduct.serverStatus = EnumAction.UPDATED.v
            else
                eProduct.serverStatus = EnumAction.REGISTER.v

            // Si la categoria indicada no existe, el producto no se guarda
            var createCategory = false
            if(record.containsKey("category")){
                // The cell must hold a numeric id; text such as "Frutas" throws and drops the row.
                // A numeric id with no stored category sets createCategory, which blocks the save
                // below.
                val category = box?.category!!.get("${record["category"]}".toLong())

                if(category == null)
                    createCategory = true
                else
                    eProduct.category.target = category
            }

            if(record.containsKey("productName"))  eProduct.productName = "${record["productName"]}"
            val staleAlternativeCategories = mutableListOf<EAlternativeCategory>()
            if(record.containsKey("alternativeCategories")){
                // Es debido a que se vuleve a crear la lista completa de alternativas de categorias
                val alternativecCategories = record["alternativeCategories"] as ArrayList<Int>
                // Se procede a borrar la lista de categorias para poder volverla a repetir de nuevo
                staleAlternativeCategories.addAll(eProduct.alternativeCategories)

                alternativecCategories.forEach {
                    val alternativeCategory = EAlternativeCategory()
                    alternativeCategory.product.target = eProduct
                    alternativeCategory.categoryId = it

                    eProduct.alternativeCategories.add(alternativeCategory)
                }
            }
            if(record.containsKey("deliveryDate")){
                val integer = "${record["deliveryDate"]}".toInt()
                // Any non-zero value counts as true, so "2" gives true. A non-integer such as
                // "1.0" throws and drops the row.
                eProduct.deliveryDate = if(integer == 0) false else true
            }
            if(record.containsKey("showDescriptionInVoucher")){
                val integer = "${record["showDescriptionInVoucher"]}".toInt()
                eProduct.showVoucherDescription = if(integer == 0) false else true
            }
            if(record.containsKey("weight")){
                eProduct.weight = "${record["weight"]}".toDouble()
            }
            if(record.containsKey("keywordEs"))  eProduct.keywordEs = "${record["keywordEs"]}"
            if(record.containsKey("keywordEn"))  eProduct.keywordEn = "${record["keywordEn"]}"
            // Only the relation id is set. The conservation kind itself is neither loaded nor
            // checked.
            if(record.containsKey("conservationKind"))  eProduct.conservation.targetId = "${record["conservationKind"]}".toLong()
            // "provinces" must be present here. A missing key makes the cast fail, and the row is
            // dropped unsaved.
            if(!createCategory){
                val distributions = createDistributions(record["provinces"] as ArrayList<Int>)
                staleAlternativeCategories.forEach {
                    box?.productAlternativeCategory!!.remove(it.id)
                }
                // Se procede a borrar la lista de distruidores para poder colocar nuevamente la lista completa de nuevose valores
                eProduct.provinces.forEach{
                    box?.productDistributions!!.remove(it.id)
                }
                // Se procede a vaciar la lista para volver a da la posibilidad de crear la nueva lista completa de model para la indicion del almacen de productos
                eProduct.provinces.clear()
                // Se procede a insertar la lista de distribucion del producto
                eProduct.provinces.addAll(distributions)
                // Se inseta el taproducto cn los nuevos valores que a sido modificado
                box?.product!!.put(eProduct)
            }
        }catch (e: Exception){
            // Only this row is lost. Changes already made to eProduct in memory are not written.
            Logger.e("Error update excel $e")
        }
    }

    private fun createDistributions(prod: ArrayList<Int>):List<EDistributor>{
        val listDistributor = mutableListOf<EDistributor>()

        prod.forEach {
            // One distributor is created per province value, in list order, all with NORMAL
            // status. An empty list leaves the product with none.
            listDistributor.add(EDistributor(0L, it.toLong(), EnumAction.NORMAL.v))
        }

        return listDistributor
    }
}
