/*
 * Copies one provider's product inventory from a ProductsQuery.Data result into the local
 * ObjectBox store on an AsyncTask background thread. doInBackground first clears pending and
 * reserved counts for the incoming ids and, if the store already holds products, removes their
 * child relations; syncInventory then rebuilds each product. Each incoming product is either
 * inserted as a new EProduct or copied over the stored one with the same storeId, and all of them
 * are saved in one batch put. Progress goes through publishProgress codes that onProgressUpdate
 * turns into subtitles on the shared dialog, and onPostExecute passes a result map to the call
 * callback.
 */
package com.android.provider.kotlin.logic.sync

import android.content.Context
import android.os.AsyncTask
import android.os.Environment

import com.android.provider.kotlin.ProductsQuery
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

/**
 * The task writes to objectBox, updates progressBar as it runs and reads products only from
 * inventory. provider is saved again at the end with a new syncDate, and call receives a map with
 * "success" and "message" keys once the work is done.
 */
class SyncTask(private val context: Context,
               private val objectBox: IObjectBoxController,
               private val progressBar: ProgressBarDialog,
               private val inventory: ProductsQuery.Data,
               private val provider: EProvider,
               private val call: (HashMap<String, Any?>) -> Unit) : AsyncTask<Void, Int, Boolean>() {

    /**
     * Each update carries three values: position, then a type code that picks the text, then
     * count. For example, publishProgress(4, 0, 10) shows "Preparando productos: 4 de  10". A type
     * with no matching code shows an empty subtitle.
     */
    override fun onProgressUpdate(vararg values: Int?) {
        val position = values[0]
        val type = values[1]
        val count = values[2]
        val mss = when (type) {
            0 -> "Preparando productos: $position de  $count"
            1 -> "Insertando o actualizando\nproductos: $count"
            21 -> "Insertando o actualizando\nImagenes: $count"
            42 -> "Insertando o actualizando\nMódulos: $count"
            32 -> "Insertando o actualizando\nProvincias: $count"
            43 -> "Insertando o actualizando\nOportunidades: $count"
            2 -> "Actualizando movimientos: $position de  $count"
            22 -> "Actualizando producto despacho: $position de  $count"
            3 -> "Finalizando"
            else -> ""
        }

        // Any exception from the dialog is swallowed, so a failed subtitle update never stops the
        // sync.
        try {
            progressBar.setProgressSubTitle(mss)
        } catch (e: Exception) {
        }
    }

    /**
     * Lists the incoming product ids as Long, with 0 for a null product or id. For example,
     * products [id 5, null] give [5, 0]. Both the reset and the removal calls use this list.
     */
    private fun ids() = mutableListOf<Long>().apply {
        inventory.products?.forEach { product ->
            add(product?.id?.toLong() ?: 0)
        }
    }

    /**
     * The order matters. Counts are reset and old children are removed before syncInventory adds
     * fresh ones, and syncDate is saved only after the products are written. The method returns
     * true on every path that completes; a thrown exception ends the task without reaching the
     * save.
     */
    override fun doInBackground(vararg params: Void?): Boolean {
        // marcar todos los pendientes pedidos reservados a cero de todos los elementos que esten originalmente en el inventario SIMPRE
        val ids = ids()
        objectBox.resetPendingAndReserved(provider.id, ids)
        // All stored products are loaded here only to test whether the store is empty.
        val products = objectBox.getProduct().all
        if (products.isNotEmpty()) {
            // update() adds distributions, categories, galleries and modules to the existing
            // relations with addAll. Removing them first keeps repeated syncs from stacking
            // duplicate children.
            objectBox.removeDistributions(provider.id, ids)
            objectBox.removeAlternativeCategory(provider.id, ids)
            objectBox.removeGalleries(provider.id, ids)
            objectBox.removeOpportunities(provider.id, ids)
            objectBox.removeResources(provider.id, ids)
            objectBox.removeModules(provider.id, ids)
        }

        // Sincronizar movimientos
        syncInventory()

        // actualizar fecha de sincronizacion
        provider.syncDate = System.currentTimeMillis() / 1000
        // Saves the provider with its syncDate, which was set just before in seconds, not
        // milliseconds.
        objectBox.getProvider().put(provider)
        return true
    }

    /**
     * This runs on the main thread, as AsyncTask specifies. result!! holds here because
     * doInBackground only ever returns true.
     */
    override fun onPostExecute(result: Boolean?) {
        super.onPostExecute(result)
        call.invoke(hashMapOf(
                "success" to result!!,
                "message" to "Inventory and Dispatch sync"
        ))
    }

    /**
     * Looks up each incoming product by storeId, then either inserts a new entity or updates the
     * stored one. Nothing is saved until every product is built. The !! on count means a null
     * products list throws before any work starts.
     */
    private fun syncInventory() {
        // preparar inventario
        val products = mutableListOf<EProduct>()
        val itemCount = inventory.products?.count()!!
        inventory.products?.forEachIndexed { index, product ->
            val stored = objectBox.product.query().equal(EProduct_.storeId, product!!.id!!.toLong()).build().findUnique()
            // add returns a Boolean, and apply on it is used only to publish type-0 progress for
            // this index.
            products.add(if (stored == null) {
                insert(product)
            } else {
                update(product, stored)
            }).apply {
                publishProgress(index, 0, itemCount)
            }

        }
        // Type 1 announces the batch write with the total count before the single put.
        publishProgress(0, 1, itemCount)
        // One batch put saves both new and changed entities; the stored ones keep their ids and
        // are overwritten.
        objectBox.product.put(products)
    }

    /**
     * Overwrites every mapped field of the stored entity in place. minStock, maxStock and topStock
     * are always reset to 1. The descriptor defaults to id 0 named "Simple" and is replaced only
     * when the product has a descriptor.
     */
    private fun update(v: ProductsQuery.Product, ep: EProduct): EProduct {
        ep.productName = v.name ?: ""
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
            ep.descriptorId = v.descriptor?.id!!.toLong()
            ep.descriptorName = v.descriptor?.description!!.trim()
            // The check trims and ignores case, so a description of " Default " becomes "Simple"
            // instead of being kept.
            if (v.descriptor?.description!!.trim().lowercase(Locale.getDefault()) == "default") {
                ep.descriptorName = "Simple"
            }
        }

        if (provider.showPrice) {
            try {
                ep.price = "${v.otherInfo?.priceProv}".toDouble()
            } catch (e: Exception) {
                ep.price = 0.0
            }
            ep.priceReference = v.otherInfo?.priceProvRef?.toString()?.toDouble() ?: 0.0
            ep.salePrice = v.salesPrice?.toString()?.toDouble() ?: 0.0
            // Without a discount, referenceSalePrice is cleared to 0.0.
            if (v.discount != null) {
                ep.referenceSalePrice = "${v.discount!!.oldPrice}".toDouble()
            } else {
                ep.referenceSalePrice = 0.0
            }
        } else {
            ep.price = 0.0
            ep.priceReference = 0.0
            ep.salePrice = 0.0
            ep.referenceSalePrice = 0.0
        }
        ep.serverStatus = v.state ?: Utils.STATUS_REVIEW
        ep.distributorId = v.distributorId?.toLong() ?: 0
        // available_quantity, minimalShipping, id and categoryId are required. A null value throws
        // NullPointerException out of doInBackground.
        ep.stock = v.available_quantity!!
        try {
            // If quantityUpdate is null, the !! throws, and the catch falls back to the product's
            // updateAt.
            ep.updateAt = v.otherInfo?.quantityUpdate!!.toLong()
        } catch (ex: Exception) {
            ep.updateAt = v.updateAt!!.toLong()
        }
        ep.minimumPurchase = v.otherInfo?.minimalShipping!!
        ep.storeId = v.id!!.toLong()
        // isSold and deliveryDate become true whenever the field is present, whatever its value.
        ep.isSold = v.isSold != null
        ep.provider.setAndPutTarget(provider)
        ep.category.targetId = v.categoryId!!.toLong()
        ep.process = v.pending ?: 0
        ep.reserve = v.reserved ?: 0
        ep.deliveryDate = v.deliveryDate != null
        ep.weight = v.otherInfo?.weight ?: 0.0
        ep.declined = v.declined ?: 0
        ep.dispatch = v.openedDispatch ?: 0
        ep.paymentPending = v.paymentPending ?: 0
        ep.kind = v.kind?.toLong() ?: 0
        if (v.conservationKind != null) ep.conservation.targetId = v.conservationKind!!.id!!.toLong()
        // totalStock and defaultReplenish are reset first, so a product whose replacementData is
        // gone no longer keeps old values.
        ep.totalStock = null
        ep.defaultReplenish = false
        if (v.replacementData != null) {
            ep.totalStock = v.replacementData?.total_stock
            ep.defaultReplenish = v.replacementData?.automatic_replenish ?: false
        }
        // createDistributions throws when provinces is null, unlike the category and module lists,
        // which are skipped when null or empty.
        ep.provinces.addAll(createDistributions(v.provinces))
        if (!v.alternativeCategories.isNullOrEmpty()) {
            ep.alternativeCategories.addAll(createAlternativeCategory(v))
        }
        if (!v.modules.isNullOrEmpty()) {
            ep.modules.addAll(createCombos(v))
        }
        ep.galleries.addAll(createImages(v))
        return ep
    }

    /**
     * Builds a new EProduct with the same field mapping as update(). referenceSalePrice is set
     * only with a discount, or to 0.0 when prices are hidden.
     */
    private fun insert(v: ProductsQuery.Product): EProduct {

        val ep = EProduct()
        ep.productName = v.name ?: ""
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
            ep.descriptorId = v.descriptor?.id!!.toLong()
            ep.descriptorName = v.descriptor?.description!!.trim()
            if (v.descriptor?.description!!.trim().lowercase(Locale.getDefault()) == "default") {
                ep.descriptorName = "Simple"
            }
        }

        if (provider.showPrice) {
            try {
                ep.price = "${v.otherInfo?.priceProv}".toDouble()
            } catch (e: Exception) {
                ep.price = 0.0
            }
            ep.priceReference = v.otherInfo?.priceProvRef?.toString()?.toDouble() ?: 0.0
            ep.salePrice = v.salesPrice?.toString()?.toDouble() ?: 0.0
            if (v.discount != null) {
                ep.referenceSalePrice = "${v.discount!!.oldPrice}".toDouble()
            }
        } else {
            ep.price = 0.0
            ep.priceReference = 0.0
            ep.salePrice = 0.0
            ep.referenceSalePrice = 0.0
        }
        ep.serverStatus = v.state ?: Utils.STATUS_REVIEW
        ep.distributorId = v.distributorId?.toLong() ?: 0
        ep.stock = v.available_quantity!!
        try {
            ep.updateAt = v.otherInfo?.quantityUpdate!!.toLong()
        } catch (ex: Exception) {
            ep.updateAt = v.updateAt!!.toLong()
        }
        ep.minimumPurchase = v.otherInfo?.minimalShipping!!
        ep.storeId = v.id!!.toLong()
        ep.isSold = v.isSold != null
        ep.provider.setAndPutTarget(provider)
        ep.category.targetId = v.categoryId!!.toLong()
        ep.process = v.pending ?: 0
        ep.reserve = v.reserved ?: 0
        ep.deliveryDate = v.deliveryDate != null
        // As in update(), a null weight defaults to 0.0.
        ep.weight = v.otherInfo?.weight ?: 0.0
        ep.paymentPending = v.paymentPending ?: 0
        ep.dispatch = v.openedDispatch ?: 0
        ep.declined = v.declined ?: 0
        ep.kind = v.kind?.toLong() ?: 0
        if (v.conservationKind != null) ep.conservation.targetId = v.conservationKind!!.id!!.toLong()
        ep.totalStock = null
        ep.defaultReplenish = false
        if (v.replacementData != null) {
            ep.totalStock = v.replacementData?.total_stock
            ep.defaultReplenish = v.replacementData?.automatic_replenish ?: false
        }

        ep.provinces.addAll(createDistributions(v.provinces))
        if (!v.alternativeCategories.isNullOrEmpty()) {
            ep.alternativeCategories.addAll(createAlternativeCategory(v))
        }
        if (!v.modules.isNullOrEmpty()) {
            ep.modules.addAll(createCombos(v))
        }
        ep.galleries.addAll(createImages(v))

        return ep
    }

    // distribuidoras-provincias
    private fun createDistributions(prod: List<Int?>?) = mutableListOf<EDistributor>().apply {
        // A null list throws. Each province id becomes an EDistributor with action NORMAL, and a
        // null id throws. An empty list yields a single distributor with id 3.
        if (prod == null) {
            throw NullPointerException()
        } else {
            for (it in prod) {
                add(EDistributor(0, it!!.toLong(), EnumAction.NORMAL.v))
            }
            if (isEmpty()) {
                add(EDistributor(0, 3, EnumAction.NORMAL.v))
            }
        }
    }

    // category alternativa
    private fun createAlternativeCategory(prod: ProductsQuery.Product) =
            mutableListOf<EAlternativeCategory>().apply {
                // Null category ids are stored as 0.
                prod.alternativeCategories?.forEach {
                    add(EAlternativeCategory(0, it ?: 0))
                }
            }

    // crear elementos combo/kit
    private fun createCombos(prod: ProductsQuery.Product) = mutableListOf<EModule>().apply {
        // Quantity defaults to 1 when missing. Unit price is 0 unless the provider shows prices,
        // and a missing presentation throws. productId may stay null.
        prod.modules?.forEach {
            val product = it?.productId?.toLong()
            val qty = it?.quantity?.toFloat() ?: 1f
            val unitPrice = if (provider.showPrice) (it?.price?.toFloat() ?: 0f) else 0f
            val presId = it?.presentation!!.toLong()
            add(EModule(0, product, qty, unitPrice, presId))
        }
    }

    // cadena de imagenes
    private fun createImages(product: ProductsQuery.Product) =
            mutableListOf<EImage>().apply {
                // Without resources, the product's own image becomes the single main image, with
                // imageId taken from the product id. A file already in the external pictures
                // folder is used by absolute path with status NORMAL; otherwise the server
                // thumbnail URL is queued with status DOWNLOAD. A null resources list throws.
                if (product.resources!!.isEmpty()) {
                    val image = EImage()
                    val file = File(context.getExternalFilesDir(
                            Environment.DIRECTORY_PICTURES),
                            product.image)
                    if (file.exists()) {
                        image.name = file.absolutePath.toString()
                        image.status = EnumAction.NORMAL.v
                    } else {
                        image.name = context.getString(R.string.URL_SERVER_IMAGES_THUMBS) + product.image
                        image.status = EnumAction.DOWNLOAD.v
                    }
                    image.imageId = product.id!!.toLong()
                    image.format = ".jpg"
                    image.main = true
                    add(image)
                } else {
                    for (im in product.resources!!) {
                        // Only resources of type "image" whose active flag is present and true
                        // become images.
                        if (im?.type.equals("image")) {
                            if (im?.active != null) {
                                if (im.active!!) {
                                    val image = EImage()
                                    // The "~/imgproducts/" prefix is removed to get the local file
                                    // name. For example, "~/imgproducts/a.jpg" becomes "a.jpg",
                                    // which is then looked up on disk or added to the thumbnail
                                    // URL.
                                    val nn = (if (im.url == null) "" else im.url!!.replace("~/imgproducts/", ""))
                                    val file = File(context.getExternalFilesDir(
                                            Environment.DIRECTORY_PICTURES),
                                            nn)
                                    if (file.exists()) {
                                        image.name = file.absolutePath.toString()
                                        image.status = EnumAction.NORMAL.v
                                    } else {
                                        image.name = context.getString(R.string.URL_SERVER_IMAGES_THUMBS) + nn
                                        image.status = EnumAction.DOWNLOAD.v
                                    }
                                    image.imageId = im.id?.toLong()
                                    image.format = ".jpg"
                                    // Each kept resource must have a main flag; a null one throws.
                                    image.main = im.main!!
                                    add(image)
                                }
                            }
                        }
                    }
                }
            }
}
