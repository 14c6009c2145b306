package com.android.provider.kotlin.persistence.controller

import android.content.Context
import com.android.provider.kotlin.persistence.common.EnumAction
import com.android.provider.kotlin.persistence.entity.log.ELogImage
import com.android.provider.kotlin.persistence.entity.log.ELogProduct
import com.android.provider.kotlin.persistence.entity.log.ELogProduct_
import com.android.provider.kotlin.persistence.entity.origin.ECategory
import com.android.provider.kotlin.persistence.entity.origin.ECategory_
import com.android.provider.kotlin.persistence.entity.origin.EImage
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.persistence.entity.origin.EProduct_
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.common.Utils
import io.objectbox.Box
import java.util.UUID

class ObjectBoxController(context: Context?) : IObjectBoxController {

    private var categoryBox: Box<ECategory>? = null
    private var productBox: Box<EProduct>? = null
    private var logProductBox: Box<ELogProduct>? = null

    /**
     * selecciono los productos en estado publico que no tengan modulos
     */
    override fun inventoryPublic(providerId: Long): List<EProduct>? {
        // Disabled rows are dropped in the query. The loop then keeps only public products with no
        // modules. The newest update comes first, and that order is kept.
        val products = productBox!!.query()
                .notEqual(EProduct_.serverStatus, Utils.STATUS_DISABLE)
                .and()
                .equal(EProduct_.providerId, providerId)
                .orderDesc(EProduct_.updateAt)
                .build().find()
        val finals = ArrayList<EProduct>()
        products.forEach {
            if (it.modules.isEmpty() && it.serverStatus == Utils.STATUS_PUBLIC) {
                finals.add(it)
            }
        }
        return finals
    }

    /**
     * selecciono los productos con stock igual o menor al inventario minimo que no tengan modulos
     */
    override fun inventoryMin(providerId: Long): List<EProduct>? {
        val products = productBox!!.query()
                .notEqual(EProduct_.serverStatus, Utils.STATUS_DISABLE)
                .and()
                .equal(EProduct_.providerId, providerId)
                .orderDesc(EProduct_.updateAt)
                .build().find()
        val finals = ArrayList<EProduct>()
        products.forEach {
            // The stock > 0 test leaves out empty stock, so only products still in stock count as
            // low. For example, with a minimum of 5, stock 3 or 5 is kept and stock 0 is not.
            if (it.stock > 0 && it.stock <= it.minimumInventory && it.modules.isEmpty()) {
                finals.add(it)
            }
        }
        return finals
    }

    /**
     * selecciono los productos agotados que no tengan modulos
     */
    override fun inventorySoldOut(providerId: Long): List<EProduct>? {
        val products = productBox!!.query()
                .notEqual(EProduct_.serverStatus, Utils.STATUS_DISABLE)
                .and()
                .equal(EProduct_.providerId, providerId)
                .orderDesc(EProduct_.updateAt)
                .build().find()
        val finals = ArrayList<EProduct>()
        products.forEach {
            if (it.modules.isEmpty() && it.serverStatus == Utils.STATUS_SOLD_OUT) {
                finals.add(it)
            }
        }
        return finals
    }

    /**
     * selecciono los productos en revision que no tengan modulos
     */
    override fun inventoryReview(providerId: Long): List<EProduct>? {
        val products = productBox!!.query()
                .notEqual(EProduct_.serverStatus, Utils.STATUS_DISABLE)
                .and()
                .equal(EProduct_.providerId, providerId)
                .orderDesc(EProduct_.updateAt)
                .build().find()
        val finals = ArrayList<EProduct>()
        products.forEach {
            if (it.modules.isEmpty() && it.serverStatus == Utils.STATUS_REVIEW) {
                finals.add(it)
            }
        }
        return finals
    }

    /**
     * selecciono los productos de tipo combo que no tengan modulos
     */
    override fun inventoryOnlyCombo(providerId: Long): List<EProduct>? {
        val products = productBox!!.query()
                .notEqual(EProduct_.serverStatus, Utils.STATUS_DISABLE)
                .and()
                .equal(EProduct_.providerId, providerId)
                .orderDesc(EProduct_.updateAt)
                .build().find()
        val finals = ArrayList<EProduct>()
        products.forEach {
            // kind is compared as a Long because Kotlin's == does not compare a Long with an Int
            // literal. salesAll leaves out this same kind value.
            if (it.modules.isEmpty() && it.kind == 2.toLong()) {
                finals.add(it)
            }
        }
        return finals
    }

    /**
     * selecciono los productos inhabilitados que no tengan modulos
     */
    override fun inventoryDisable(providerId: Long): List<EProduct>? {
        // There is no status filter in the query here, because the disabled rows are the ones
        // wanted.
        val all = productBox!!.query()
                .equal(EProduct_.providerId, providerId)
                .orderDesc(EProduct_.updateAt)
                .build().find()
        val finals = ArrayList<EProduct>()
        all.forEach {
            if (it.modules.isEmpty() && it.serverStatus == Utils.STATUS_DISABLE) {
                finals.add(it)
            }
        }
        return finals
    }

    /**
     * selecciono los productos nuevos, registrados o actualizados, o con cambios en la galeria
     */
    override fun upload(providerId: Long): ArrayList<EProduct> {
        val products = productBox!!.query()
                .notEqual(EProduct_.serverStatus, Utils.STATUS_DISABLE)
                .and()
                .equal(EProduct_.providerId, providerId)
                .orderDesc(EProduct_.updateAt)
                .build().find()
        val changes = ArrayList<EProduct>()
        // A product is sent when storeId is -1 or its status is REGISTER or UPDATED. Otherwise it
        // is sent only when its gallery has a pending image change.
        for (it in products) {
            if (it.storeId != -1L
                && it.serverStatus != EnumAction.REGISTER.v
                && it.serverStatus != EnumAction.UPDATED.v) {
                if (isChangeGalleries(it)) {
                    changes.add(it)
                }
            } else {
                changes.add(it)
            }
        }
        return changes
    }

    /**
     * Each Int id is widened to Long for the lookup. Ids with no stored product are skipped, and a
     * null list gives an empty result. The output follows the order of ids, including any repeats.
     */
    override fun productsSoldOut(ids: ArrayList<Int>?): ArrayList<EProduct> {
        val finals = ArrayList<EProduct>()
        ids?.forEach {
            val product = productBox?.get(it.toLong())
            if (product != null) {
                finals.add(product)
            }
        }
        return finals
    }

    /**
     * This behaves the same as productsSoldOut: missing ids are skipped, null gives an empty list,
     * and order and repeats follow ids.
     */
    override fun products(ids: ArrayList<Int>?): ArrayList<EProduct> {
        val finals = ArrayList<EProduct>()
        ids?.forEach {
            val product = productBox?.get(it.toLong())
            if (product != null) {
                finals.add(product)
            }
        }
        return finals
    }

    //verifico si la galeria de imagenes tiene algun cambio
    private fun isChangeGalleries(em: EProduct): Boolean {
        //no por defecto
        var changes = false
        // Any image whose status is neither NORMAL nor DOWNLOAD marks a change. An empty gallery
        // gives false, and the loop checks every image without stopping early.
        em.galleries.forEach {
            if (it.status != EnumAction.NORMAL.v && it.status != EnumAction.DOWNLOAD.v) {
                changes = true
            }
        }
        return changes
    }

    /**
     * Log rows are not filtered by status in the query. A row with UPDATED status is always
     * included, and any other row only when its gallery has changed.
     */
    private fun logUpload(providerId: Long): ArrayList<ELogProduct> {
        val products = logProductBox!!.query()
                .equal(ELogProduct_.providerId, providerId)
                .orderDesc(ELogProduct_.updateAt)
                .build().find()
        val changes = ArrayList<ELogProduct>()
        for (it in products!!) {
            if (it!!.serverStatus != EnumAction.UPDATED.v) {
                if (isChangeLogGalleries(it)) {
                    changes.add(it)
                }
            } else {
                changes.add(it)
            }
        }
        return changes
    }

    /**
     * Each log row's storeId is matched against productId. The pending log set is rebuilt on every
     * call.
     */
    override fun isLogChangeByProduct(productId: Long, providerId: Long): Boolean {
        val products = logUpload(providerId)
        for(it in products!!){
            if(it!!.storeId == productId){
                return true
            }
        }
        return false
    }

    //verifico si la galeria de imagenes tiene algun cambio
    private fun isChangeLogGalleries(em: ELogProduct): Boolean {
        //no por defecto
        var changes = false
        em.galleries.forEach {
            if (it.status != EnumAction.NORMAL.v && it.status != EnumAction.DOWNLOAD.v) {
                changes = true
            }
        }
        return changes
    }

    /**
     * Entries from upload come first with type "new", then entries from logUpload with type
     * "edit". Every entry gets a fresh random uuid, so two calls never return matching uuids.
     */
    override fun mapUpload(providerId: Long): ArrayList<HashMap<String, Any>> {
        val galleriesDownloadId = ArrayList<HashMap<String, Any>>()
        //nuevos para luego ser enviados al server
        val productsUpload = upload(providerId)
        for (product: EProduct in productsUpload) {
            val map = HashMap<String, Any>()
            map["id"] = product.id
            map["storeId"] = product.storeId
            val s = UUID.randomUUID().toString()
            map["uuid"] = s
            map["type"] = "new"
            galleriesDownloadId.add(map)
        }
        //modificados (existentes en el server)
        val logProducts = logUpload(providerId)
        for (product: ELogProduct in logProducts) {
            val map = HashMap<String, Any>()
            map["id"] = product.id
            map["storeId"] = product.storeId
            val s = UUID.randomUUID().toString()
            map["uuid"] = s
            map["type"] = "edit"
            galleriesDownloadId.add(map)
        }
        return galleriesDownloadId
    }

    /**
     * selecciono todos los productos que tengan cantidad en proceso
     */
    override fun salesProcess(providerId: Long): List<EProduct>? {
        // No status filter is applied, so disabled products with a process quantity above 0 are
        // also returned.
        val products = productBox!!.query()
                .equal(EProduct_.providerId, providerId)
                .orderDesc(EProduct_.updateAt)
                .build().find()
        val finals = ArrayList<EProduct>()
        products.forEach {
            if (it.process > 0) {
                finals.add(it)
            }
        }
        return finals
    }

    /**
     * selecciono todos los productos que tengan cantidad reservada
     */
    override fun salesReserve(providerId: Long): List<EProduct>? {
        // No status filter is applied, so disabled products with a reserved quantity above 0 are
        // returned.
        val products = productBox!!.query()
                .equal(EProduct_.providerId, providerId)
                .orderDesc(EProduct_.updateAt)
                .build().find()
        val finals = ArrayList<EProduct>()
        products.forEach {
            if (it.reserve > 0) {
                finals.add(it)
            }
        }
        return finals
    }

    /**
     * selecciono todos los productos que tengan cantidad despachada
     */
    override fun salesDispatch(providerId: Long): List<EProduct>? {
        // No status filter is applied, so disabled products with a dispatched quantity above 0 are
        // returned.
        val products = productBox!!.query()
                .equal(EProduct_.providerId, providerId)
                .orderDesc(EProduct_.updateAt)
                .build().find()
        val finals = ArrayList<EProduct>()
        products.forEach {
            if (it.dispatch > 0) {
                finals.add(it)
            }
        }
        return finals
    }

    /**
     * selecciono todos los productos sin importar el estado menos el estado inhabilitado
     */
    override fun salesAll(providerId: Long): List<EProduct>? {
        val products = productBox!!.query()
                .notEqual(EProduct_.serverStatus, Utils.STATUS_DISABLE)
                .and()
                .equal(EProduct_.providerId, providerId)
                .orderDesc(EProduct_.updateAt)
                .build().find()
        val finals = ArrayList<EProduct>()
        products.forEach {
            // The disabled check repeats the query's filter. The kind check removes the kind value
            // that inventoryOnlyCombo selects.
            if (it.serverStatus != Utils.STATUS_DISABLE && it.kind != 2.toLong()) {
                finals.add(it)
            }
        }
        return finals
    }

    /**
     * selecciono todos los productos que esten en estado publico
     */
    override fun salesPublic(providerId: Long): List<EProduct>? {
        //obtengo todos los productos
        val productsStatusPublic = productBox!!.query()
                .notEqual(EProduct_.serverStatus, Utils.STATUS_DISABLE)
                .and()
                .equal(EProduct_.providerId, providerId)
                .orderDesc(EProduct_.updateAt)
                .build().find()
        val finals = ArrayList<EProduct>()
        productsStatusPublic.forEach {
            //obtenemos los productos que esten en estado publico
            if (it.serverStatus == Utils.STATUS_PUBLIC) {
                finals.add(it)
            }
        }
        return finals
    }

    /**
     * selecciono los productos agotados
     */
    override fun salesSoldOut(providerId: Long): List<EProduct>? {
        //obtengo todos los productos
        val productsStatusCombo = productBox!!.query()
                .notEqual(EProduct_.serverStatus, Utils.STATUS_DISABLE)
                .and()
                .equal(EProduct_.providerId, providerId)
                .orderDesc(EProduct_.updateAt)
                .build().find()
        val finals = ArrayList<EProduct>()
        productsStatusCombo.forEach {
            if (it.serverStatus == Utils.STATUS_SOLD_OUT) {
                finals.add(it)
            }
        }
        return finals
    }

    /**
     * selecciono todos los productos en estado inhabilitado
     */
    override fun salesDisable(providerId: Long): List<EProduct>? {
        //obtengo todos los productos
        val all = productBox!!.query()
                .equal(EProduct_.providerId, providerId)
                .orderDesc(EProduct_.updateAt)
                .build().find()
        val finals = ArrayList<EProduct>()
        all.forEach {
            if (it.serverStatus == Utils.STATUS_DISABLE) {
                finals.add(it)
            }
        }
        return finals
    }

    /**
     * selecciono todos los productos en estado en revision
     */
    override fun salesReview(providerId: Long): List<EProduct>? {
        //obtengo todos los productos
        val productsStatusReview = productBox!!.query()
                .notEqual(EProduct_.serverStatus, Utils.STATUS_DISABLE)
                .and()
                .equal(EProduct_.providerId, providerId)
                .orderDesc(EProduct_.updateAt)
                .build().find()
        val finals = ArrayList<EProduct>()
        productsStatusReview.forEach {
            if (it.serverStatus == Utils.STATUS_REVIEW) {
                finals.add(it)
            }
        }
        return finals
    }

    /**
     * When several images have main set, the last one in the gallery wins. null means no image is
     * marked main.
     */
    override fun mainImage(p: EProduct): EImage? {
        var main: EImage? = null
        p.galleries.forEach { if (it.main) main = it }
        return main
    }

    /**
     * Same rule as mainImage: the last image with main set wins, and null means none is marked.
     */
    override fun mainLogImage(p: ELogProduct): ELogImage? {
        var main: ELogImage? = null
        p.galleries.forEach { if (it.main) main = it }
        return main
    }

    //region Categorias
    override fun giveMeAllRelatedCategories(products: List<EProduct>): List<ECategory> {
        // Categories are de-duplicated by target id, and the first product seen decides which
        // instance is kept. Products without a category are skipped.
        val relatedCategories = mutableListOf<ECategory>()
        //ids de categorias relacionadas con la lista de productos
        val relatedIds = mutableListOf<Long>()
        //recorro la lista de productos
        for (product in products) {
            //si la categoria relacionada para el producto no es nula
            if (product.category.target != null) {
                //si el id de la categoria relacionada no se encuentra en la lista de ids
                if(relatedIds.indexOf(product.category.targetId) == -1){
                    //agrego el id a la lista de ids
                    relatedIds.add(product.category.targetId.toLong())
                    //agrego la categoria a la lista final
                    relatedCategories.add(product.category.target)
                }
            }
        }
        //ordeno la lista final
        relatedCategories.sortWith(compareBy<ECategory> { it.nameEs })
        //le agrego la categoria todas en la posicion 0
        relatedCategories.add(
            0,
            ECategory(
                id = -1,
                ancestor = -1,
                order = -1,
                centinel = -1,
                nameEs = "Todas",
                nameEn = "All"
            )
        )
        // The "Todas" entry with id -1 is inserted after sorting, so it always stays at index 0.
        // Callers can treat id -1 as the entry for every category. compareBy puts any null nameEs
        // ahead of named ones.
        return relatedCategories
    }

    /**
     * The lookup matches the category whose own id equals ancestorId, which returns the parent. A
     * null argument returns null without querying.
     */
    override fun getCategoryByAncestor(ancestorId: Long?): ECategory? {
        ancestorId?.let {
            return categoryBox!!.query().equal(ECategory_.id, it).build().findFirst()
        }
        return null
    }

    /**
     * This adds productQty × productPrice over the modules. For example, 2 × 3.5 + 1 × 4.0 = 11.0.
     * A product that does not exist or has no modules gives 0. A null productId throws before the
     * lookup.
     */
    override fun validateComboPrice(productId: Long?): Float {
        var total = 0.0F
        val product: EProduct? = productBox!!.get(productId!!)
        product?.let {
            it.modules.forEach { el -> total += (el.productQty * el.productPrice) }
        }
        return total
    }

    /**
     * A root is a category with ancestor 0 whose Spanish and English names are both non-empty and
     * neither starts with "_". It must also not be one of the listed internal ids.
     */
    override fun rootCategories(): MutableList<ECategory>? {
        val allCategories = categoryBox!!.all
        val rootList = mutableListOf<ECategory>()
        //categorias internas que no se muestran
        val internals = mutableListOf<Long>()
        internals.plusAssign(listOf(1424.toLong(), 1418.toLong()))
        allCategories.forEach {
            if (it.ancestor == 0.toLong() && !it.nameEs.isNullOrEmpty()
                && !it.nameEn.isNullOrEmpty()
                && !it.nameEs!!.startsWith("_")
                && !it.nameEn!!.startsWith("_")
                && internals.indexOf(it.id) == -1) {
                rootList.add(it)
            }
        }
        // Roots are ordered by centinel in ascending order rather than by name.
        rootList.sortWith(compareBy<ECategory> { it.centinel })
        return rootList
    }
    //endregion

}
