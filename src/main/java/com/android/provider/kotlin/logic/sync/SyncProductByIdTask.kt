/*
 * Refreshes products already stored locally from a fetched product-detail result on a background
 * thread, then stamps the provider's sync time and hands a result map to the caller.
 * doInBackground runs syncInventory, which finds each incoming product's local row by storeId. For
 * each match it clears the row's relation rows and cached files, then rebuilds it through update
 * and the create helpers; incoming products with no local match are skipped. Progress goes out as
 * triples of index, stage code and total, which onProgressUpdate turns into a dialog subtitle.
 * onPostExecute runs after the work and passes the result map to call.
 */
package com.android.provider.kotlin.logic.sync

import android.content.Context
import android.os.AsyncTask
import android.os.Environment
import com.android.provider.kotlin.ProductDetailQuery
import com.android.provider.kotlin.R
import com.android.provider.kotlin.persistence.common.EnumAction
import com.android.provider.kotlin.persistence.entity.origin.EAlternativeCategory
import com.android.provider.kotlin.persistence.entity.origin.EDistributor
import com.android.provider.kotlin.persistence.entity.origin.EImage
import com.android.provider.kotlin.persistence.entity.origin.EModule
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.persistence.entity.origin.EProduct_
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.common.Utils
import com.android.provider.kotlin.view.widget.ProgressBarDialog
import java.io.File
import java.util.HashMap
import java.util.Locale

class SyncProductByIdTask(
    private val context: Context,
    private val objectBox: IObjectBoxController,
    private val progressBar: ProgressBarDialog?,
    private val inventory: ProductDetailQuery.Data,
    private val provider: EProvider,
    private val call: (result: HashMap<String, Any>) -> Unit
) : AsyncTask<Void, Int, Boolean>() {
    /**
     * values[0] is the current index, values[1] the stage code and values[2] the total. A code not
     * listed here, such as the 3 sent when the work ends, leaves the title empty and so clears the
     * subtitle. Any exception from the dialog, including a null progressBar, is swallowed.
     */
    override fun onProgressUpdate(vararg values: Int?) {
        var title = ""
        when (values[1]) {
            0 -> title = "Preparando productos: " + values[0] + " de  " + values[2]
            1 -> title = "Insertando o actualizando\nproductos: " + values[2]
            21 -> title = "Insertando o actualizando\nImagenes: " + values[2]
            32 -> title = "Insertando o actualizando\nProvincias: " + values[2]
            42 -> title = "Insertando o actualizando\nMódulos: " + values[2]
            43 -> title = "Insertando o actualizando\nOportunidades: " + values[2]
        }
        try {
            progressBar!!.setProgressSubTitle(title)
        } catch (e: Exception) {
        }
    }

    /**
     * Returns true whenever syncInventory returns; nothing here catches its exceptions. syncDate
     * is stored in whole seconds, so 12345 ms becomes 12.
     */
    override fun doInBackground(vararg voids: Void?): Boolean? {
        syncInventory()
        provider.syncDate = System.currentTimeMillis() / 1000
        objectBox.getProvider().put(provider)
        publishProgress(0, 3, 0)
        return true
    }

    override fun onPostExecute(result: Boolean?) {
        super.onPostExecute(result)
        val res = HashMap<String, Any>()
        // The !! holds because doInBackground only ever returns true.
        res["success"] = result!!
        res["message"] = "Inventory and Dispatch sync"
        call(res)
    }

    private fun syncInventory() {
        val elist = ArrayList<EProduct>()

        var i = 0
        val total = inventory!!.products!!.size
        for (v in inventory.products!!) {
            // A null result means the product is not stored locally, so the let block is skipped
            // and no row is created for it.
            val ep: EProduct? = objectBox.getProduct().query().equal(
                EProduct_.storeId, v!!.id!!.toLong()
            ).build().findUnique()
            ep?.let {
                //Limpiar la información anterior de las relaciones
                objectBox.getProductAlternativeCategory().remove(it.alternativeCategories)
                objectBox.getProductOpportunities().remove(it.opportunities)
                objectBox.getProductModules().remove(it.modules)
                // Cached files are deleted before their rows are removed, while their paths can
                // still be read from the product.
                for (erls in it.resources) {
                    val file = File(erls.uri)
                    file.delete()
                }
                objectBox!!.getProductResources().remove(it.resources)
                objectBox!!.getProductDistributions().remove(it.provinces)
                for (img in it.galleries) {
                    if (!img.name.isNullOrEmpty()) {
                        val file = File(img.name!!)
                        file.delete()
                    }
                }
                objectBox!!.getProductGalleries().remove(it.galleries)
                // The product is saved without its cleared relations and then read back by the
                // same storeId, so update fills the reloaded row.
                objectBox!!.getProduct().put(it)
                val refreshed = objectBox.getProduct().query().equal(
                    EProduct_.storeId, v.id!!.toLong()
                ).build().findUnique()!!
                elist.add(update(v, refreshed))
                // i counts every incoming product, including skipped ones, so the index shows the
                // position in the fetched list.
                publishProgress(i, 0, total)
            }
            i++
        }
        publishProgress(0, 1, total)
        // All rebuilt products are saved together in one put after the loop.
        objectBox.getProduct().put(elist)
    }

    /**
     * Copies every field from the query item onto ep, with empty or false defaults for missing
     * text and flags. The stock bounds are always 1. With no descriptor, the id is 0 and the name
     * is "Simple". A descriptor described as " Default " trims and lowercases to "default", so it
     * is also named "Simple".
     */
    private fun update(v: ProductDetailQuery.Product?, ep: EProduct): EProduct {
        ep.productName = v!!.name ?: ""
        ep.productNameEs = v.spanishName ?: ""
        ep.productNameEn = v.englishName ?: ""
        ep.descriptionEs = v.spanishDescription ?: ""
        ep.descriptionEn = v.englishDescription ?: ""
        ep.keywordEs = v.spanishKeywords ?: ""
        ep.keywordEn = v.englishKeywords ?: ""
        ep.active = v.active ?: false
        ep.available = v.available ?: false
        ep.barCode = v.code ?: ""
        ep.brand = v.brand ?: ""
        ep.minStock = 1
        ep.maxStock = 1
        ep.topStock = 1
        ep.descriptorId = 0
        ep.descriptorName = "Simple"

        if (v.descriptor != null) {
            ep.descriptorId = v.descriptor.id.toLong()
            ep.descriptorName = v.descriptor.description!!.trim()
            if (v.descriptor.description!!.trim().lowercase(Locale.getDefault()) == "default") {
                ep.descriptorName = "Simple"
            }
        }
        if (provider.showPrice) {
            ep.price = v?.otherInfo?.priceProv?.toString()?.toDouble() ?: 0.0
            ep.priceReference = v?.otherInfo?.priceProvRef?.toString()?.toDouble() ?: 0.0
            ep.salePrice = v?.salesPrice?.toString()?.toDouble() ?: 0.0
            // Without a discount, or when prices are hidden, referenceSalePrice is zeroed.
            if (v?.discount != null) {
                ep.referenceSalePrice = v.discount.oldPrice.toString().toDouble()
            } else {
                ep.referenceSalePrice = 0.0
            }
        } else {
            ep.price = 0.0
            ep.priceReference = 0.0
            ep.salePrice = 0.0
            ep.referenceSalePrice = 0.0
        }
        ep.serverStatus = v?.state ?: Utils.STATUS_REVIEW
        ep.distributorId = v.distributorId?.toLong() ?: 0
        ep.stock = v.available_quantity!!
        // If quantityUpdate is null or not a number, the product's own updateAt is used; if that
        // is also null, the exception escapes.
        try {
            ep.updateAt = v?.otherInfo?.quantityUpdate!!.toLong()
        } catch (e: Exception) {
            ep.updateAt = v!!.updateAt!!.toLong()
        }
        ep.minimumPurchase = v?.otherInfo?.minimalShipping!!
        ep.storeId = v.id!!.toLong()
        // isSold and deliveryDate are set by whether the field is present, not by its value.
        ep.isSold = v.isSold != null
        ep.provider.setAndPutTarget(provider)
        ep.category.targetId = v.categoryId!!.toLong()
        ep.process = v.pending!!
        ep.reserve = v.reserved!!
        ep.deliveryDate = v.deliveryDate != null
        ep.paymentPending = v.paymentPending ?: 0
        ep.dispatch = v.openedDispatch ?: 0
        ep.declined = v.declined ?: 0
        ep.kind = v?.kind?.toLong() ?: 0
        if (v?.conservationKind != null) {
            ep.conservation.targetId = v!!.conservationKind!!.id!!.toLong()
        }
        // Reset first, so a product that no longer has replacementData loses its earlier values.
        ep.totalStock = null
        ep.defaultReplenish = false
        v.replacementData?.let {
            ep.totalStock = it.total_stock
            ep.defaultReplenish = it.automatic_replenish ?: false
        }

        // These lists were emptied before update, so the new rows appear once.
        ep.provinces.addAll(createDistributions(v.provinces))
        if (v.alternativeCategories != null && v.alternativeCategories.isNotEmpty()) {
            ep.alternativeCategories.addAll(createAlternativeCategory(v))
        }
        if (v.modules != null && v.modules.isNotEmpty()) {
            ep.modules.addAll(createCombos(v))
        }
        ep.galleries.addAll(createImages(v))
        return ep
    }

    /**
     * Create product distribution for each province in prod
     *
     * @param prod Province ids of the inventory product item
     * @return product distributions, province 3 when none is given
     */
    private fun createDistributions(prod: List<Int?>?): List<EDistributor> {
        // A null list throws through !!, and so does a null element. Each row has id 0.
        var res = ArrayList<EDistributor>()
        for (p in prod!!) {
            res.add(EDistributor(0, p!!.toLong(), EnumAction.NORMAL.v))
        }
        if (res.isEmpty()) res.add(EDistributor(0, 3.toLong(), EnumAction.NORMAL.v))
        return res
    }

    /**
     * Create product alternative categories
     * @param prod Inventory product item
     * @return product alternative categories
     */
    private fun createAlternativeCategory(prod: ProductDetailQuery.Product): List<EAlternativeCategory> {
        var res = ArrayList<EAlternativeCategory>()
        for (item in prod.alternativeCategories!!) {
            // A null category id is stored as 0.
            var ec = EAlternativeCategory(0, item ?: 0)
            res.add(ec)
        }
        return res
    }

    /**
     * Create product combos
     * @param prod Inventory product item
     * @return product modules
     */
    private fun createCombos(prod: ProductDetailQuery.Product): List<EModule> {
        var res = ArrayList<EModule>()
        for (cm in prod.modules!!) {
            // Quantity defaults to 1. The price is 0 unless the provider shows prices. A null
            // module or presentation throws.
            res.add(
                EModule(
                    0,
                    cm?.productId?.toLong(),
                    cm?.quantity?.toFloat() ?: 1f,
                    if (provider.showPrice) cm?.price?.toFloat() ?: 0f else 0f,
                    cm?.presentation!!.toLong()
                )
            )
        }
        return res
    }

    /**
     * Builds gallery rows that point to a local file in the app's external pictures directory when
     * one exists; otherwise they point to a server thumbnail URL with DOWNLOAD status. Every row
     * uses format ".jpg".
     */
    private fun createImages(product: ProductDetailQuery.Product): List<EImage> {
        var images = ArrayList<EImage>()
        var resources = product.resources!!
        // With no resources, one main image is built from product.image and keyed by the product
        // id.
        if (resources.isEmpty()) {
            var i = EImage()
            val f = File(
                context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                product.image
            )
            if (f.exists()) {
                i.name = f.absolutePath.toString()
                i.status = EnumAction.NORMAL.v
            } else {
                i.name =
                    context.getString(R.string.URL_SERVER_IMAGES_THUMBS) + product.image
                i.status = EnumAction.DOWNLOAD.v
            }
            i.imageId = product.id!!.toLong()
            i.format = ".jpg"
            i.main = true
            images.add(i)
        } else for (image in product.resources!!) {
            // Only active resources of type "image" become rows, and others are dropped. The
            // "~/imgproducts/" prefix is stripped, so "~/imgproducts/a.jpg" is looked up as
            // "a.jpg".
            val code = image?.id?.toLong()
            if (image != null && image.type == "image" && image.active == true) {
                var i = EImage()
                val name = image.url?.replace("~/imgproducts/", "") ?: ""
                val f = File(
                    context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    name
                )
                if (f.exists()) {
                    i.name = f.absolutePath.toString()
                    i.status = EnumAction.NORMAL.v
                } else {
                    i.name = context.getString(R.string.URL_SERVER_IMAGES_THUMBS) + name
                    i.status = EnumAction.DOWNLOAD.v
                }
                i.imageId = code
                i.format = ".jpg"
                // A null main flag on an image resource throws.
                i.main = image.main!!
                images.add(i)
            }
        }
        return images
    }
}
