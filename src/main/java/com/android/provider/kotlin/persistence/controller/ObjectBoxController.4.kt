package com.android.provider.kotlin.persistence.controller

import android.content.Context
import com.android.provider.kotlin.persistence.domain.product.result.log.DProductLogChange
import com.android.provider.kotlin.persistence.entity.log.ELogChange
import com.android.provider.kotlin.persistence.entity.log.ELogChange_
import com.android.provider.kotlin.persistence.entity.log.ELogProduct
import com.android.provider.kotlin.persistence.entity.log.ELogProduct_
import com.android.provider.kotlin.persistence.entity.origin.ECategory
import com.android.provider.kotlin.persistence.entity.origin.ECategory_
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.persistence.entity.origin.EProduct_
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.common.Utils
import io.objectbox.Box

class ObjectBoxController : IObjectBoxController {
    private var categoryBox: Box<ECategory>? = null
    private var providerBox: Box<EProvider>? = null
    private var productBox: Box<EProduct>? = null
    private var logChangeBox: Box<ELogChange>? = null
    private var logProductBox: Box<ELogProduct>? = null

    override fun haveChildren(categoryId: Long): Boolean {
        // True when at least one category names categoryId as its ancestor.
        return this.categoryBox!!.query().equal(ECategory_.ancestor, categoryId).build().find().size > 0
    }

    override fun children(categoryId: Long): List<ECategory> {
        val all: MutableList<ECategory> = this.categoryBox!!.all
        val categories: MutableList<ECategory> = mutableListOf()
        // Category ids that are never listed
        val ignoreCategories: MutableList<Long> = arrayListOf()
        ignoreCategories.addAll(listOf(1424, 1418))

        for (pc in all) {
            // Lists only direct children of categoryId. Categories with an empty name, or a name
            // starting with "_" in either language, are left out.
            if (pc.ancestor != null && pc.ancestor == categoryId) {
                val spanish = pc.nameEs
                val english = pc.nameEn

                if (spanish != null && spanish.isNotEmpty() && english != null && english.isNotEmpty()) {
                    if (!spanish.startsWith("_") && !english.startsWith("_")) {
                        if (ignoreCategories.indexOf(pc.id) == -1) {
                            categories.add(pc)
                        }
                    }
                }
            }
        }
        // Sorted by the Spanish name only.
        categories.sortWith(compareBy { it.nameEs })
        return categories
    }

    override fun productsForCombo(providerId: Long, productId: Long, modules: List<Long>): List<EProduct> {
        val productsC: MutableList<EProduct> = mutableListOf()
        val products = this.productBox!!.query().equal(EProduct_.providerId, providerId).build().find()

        for (product in products) {
            // Only plain products qualify: not a combo, not disabled, with a store id, and not the
            // product being edited.
            if (product.modules.isEmpty() && product.serverStatus != Utils.STATUS_DISABLE && product.storeId != -1L && product.id != productId) {
                if (modules.indexOf(product.storeId) != -1) {
                    // Products whose storeId is already in modules go to the front. Because each
                    // is inserted at index 0, they end up in reverse query order.
                    productsC.add(0, product)
                } else {
                    productsC.add(product)
                }
            }
        }
        return productsC
    }

    override fun productByStoreId(storeId: Long): EProduct? {
        return this.productBox!!.query().equal(EProduct_.storeId, storeId).build().findFirst()
    }

    override fun simpleProducts(providerId: Long): List<EProduct> {
        val productsC: MutableList<EProduct> = mutableListOf()
        val products = this.productBox!!.query().equal(EProduct_.providerId, providerId).build().find()
        for (product in products) {
            if (product.modules.isEmpty()) {
                // Non-combo products in any of these four statuses. Other statuses are excluded.
                if (product.serverStatus == Utils.STATUS_PUBLIC ||
                        product.serverStatus == Utils.STATUS_SOLD_OUT ||
                        product.serverStatus == Utils.STATUS_DISABLE ||
                        product.serverStatus == Utils.STATUS_REVIEW) {
                    productsC.add(product)
                }
            }
        }
        return productsC
    }

    override fun groupProducts(providerId: Long): List<EProduct> {
        val products = this.productBox!!.query().equal(EProduct_.providerId, providerId).and()
                .equal(EProduct_.showVoucherDescription, true).build().find()
        return products!!
    }

    override fun combos(providerId: Long): List<EProduct> {
        val productsC: MutableList<EProduct> = mutableListOf()
        val products = this.productBox!!.query().equal(EProduct_.providerId, providerId).build().find()
        for (product in products) {
            // A product counts as a combo when it has modules.
            if (product.modules.isNotEmpty()) {
                productsC.add(product)
            }
        }
        return productsC
    }

    override fun onlyForCombo(providerId: Long): List<EProduct> {
        val productsC: MutableList<EProduct> = mutableListOf()
        val products = this.productBox!!.query().equal(EProduct_.providerId, providerId).build().find()
        for (product in products) {
            // Only non-combo products with kind 2 are returned.
            if (product.modules.isEmpty() && product.kind == 2L) {
                productsC.add(product)
            }
        }
        return productsC
    }

    override fun productByCode(code: String): EProduct? {
        return this.productBox!!.query().equal(EProduct_.barCode, code).build().findFirst()
    }

    override fun productByCode(code: String, providerId: Long): EProduct? {
        return this.productBox!!.query().equal(EProduct_.providerId, providerId).and().equal(EProduct_.barCode, code).build().findFirst()
    }

    override fun productByCodeAndName(code: String, name: String, providerId: Long): EProduct? {
        val products = this.productBox!!.query().equal(EProduct_.providerId, providerId).and().equal(EProduct_.barCode, code).build().find()
        var product: EProduct? = null
        for (prod in products) {
            // Matches on either name field. If several products match, the last one in query order
            // wins.
            if (prod.productName == name || prod.productNameEs == name) {
                product = prod
            }
        }
        return product
    }

    override fun switchSite(id: Int, providerId: Long) {
        // Read, modify and put back. The provider with providerId must exist.
        val provider = this.getProvider().get(providerId)
        provider.siteId = id
        this.getProvider().put(provider)
    }

    override fun logs(providerId: Long): List<ELogChange> {
        return this.logChangeBox!!.query().equal(ELogChange_.providerId, providerId).build().find()
    }

    override fun logs(providerId: Long, productId: Long): List<ELogChange> {
        return this.logChangeBox!!.query().build().find()
    }

    override fun pendingLogs(providerId: Long): List<ELogChange> {
        // Sorted newest id first, so the loop below keeps only the latest pending log (status 0)
        // for each storeId. Older pending entries for the same product are dropped from the
        // result.
        val logs = this.logChangeBox!!.query().equal(ELogChange_.providerId, providerId).and().equal(ELogChange_.status, 0).orderDesc(ELogChange_.id).build().find()
        val newLogs: MutableList<ELogChange> = mutableListOf()
        val index: MutableList<Long> = mutableListOf()
        for (log in logs) {
            if (index.indexOf(log.storeId) == -1) {
                index.add(log.storeId)
                newLogs.add(log)
            }
        }
        return newLogs
    }

    override fun insertOrUpdateLogChange(item: DProductLogChange, context: Context) {
        val detail = item.detail
        val product = detail!!.product
        val courrier = detail.infoCourrier
        val productSites = detail.productSites
        val dates = detail.deliveryDates
        val delivery = detail.limiteDeliveryList
        val modules = detail.modulesList
        val alternativeList = detail.alternativeList
        val logChange = detail.logChange


        // Existing log snapshots for this store id are removed first, so each product keeps at
        // most one ELogProduct after this call.
        val previus = this.logProductBox!!.query().equal(ELogProduct_.storeId, product!!.fldidproduct).build().find()
        val oldProduct = this.productBox!!.query().equal(EProduct_.storeId, product.fldidproduct).build().findFirst()
        if (previus!!.isNotEmpty()) {
            this.logProductBox!!.remove(previus)
        }

        val provider = providerBox?.get(product.fldIdProvider)
        var ln = logChangeBox?.get(logChange!!.idLog)
        val cat = categoryBox?.get(product.categoria)

        // An existing ELogChange with this idLog is reused unchanged. Only a missing one is built
        // from the incoming data.
        if (ln == null) {
            ln = ELogChange()
            ln.storeId = logChange!!.productId
            ln.id = logChange.idLog
            ln.created = logChange.created
            ln.observation = logChange.observation
            ln.updated = logChange.updated
            ln.status = logChange.status
            ln.type = logChange.type
            ln.username = logChange.username
            ln.provider.target = provider
            ln.product.target = oldProduct
            this.logChangeBox!!.put(ln!!)
        }

        val pd = ELogProduct()

        pd.productName = product.fldProductName
        pd.productNameEs = product.fldspanishname
        pd.productNameEn = product.fldEnglishName
        pd.descriptionEs = product.fldSpanishDescription
        pd.descriptionEn = product.fldEnglishDescription
        pd.keywordEs = product.spanishKeyword ?: ""
        pd.keywordEn = product.englishKeyword ?: ""
        pd.active = product.fldActive
        pd.available = product.fldAvailable
        pd.barCode = product.fldcodeproduct
        pd.brand = product.fldBrandProduct ?: ""
        pd.minStock = 1
        pd.maxStock = 1
        pd.topStock = 1
        // All four prices start at 0. If the provider is missing or a courier price is null, the
        // exception is swallowed. Any price not yet assigned then stays 0. For example, if
        // fldPriceUS is null, price keeps precioprov but priceReference stays 0.0.
        try {
            pd.price = 0.0
            pd.priceReference = 0.0
            pd.salePrice = 0.0
            pd.referenceSalePrice = 0.0
            // Prices are copied only for providers that show prices; otherwise all stay 0.
            if (provider!!.showPrice) {
                pd.price = product.precioprov
                pd.priceReference = courrier!!.fldPriceUS!!.toDouble()
                pd.salePrice = product.precioventa
                if (productSites != null) {
                    pd.referenceSalePrice = productSites.fldPriceUS ?: 0.0
                }
            }
        } catch (ignored: Exception) {
        }

        pd.serverStatus = product.estado.toInt()

        pd.distributorId = product.distributorId.toLong()
        // Unlike the price block, this is outside the try. A null infoCourrier throws here and
        // nothing more is saved.
        pd.stock = courrier!!.fldAvailableQuantity.toInt()
        pd.minimumPurchase = courrier.minimumPurchase
        pd.storeId = product.fldidproduct
        pd.sold = product.isSold
        pd.provider.target = provider
        pd.category.target = cat
        pd.process = 0
        pd.reserve = 0
        pd.logProduct.target = ln
        pd.weight = courrier.weight
        // The relation is cleared and then set by id only, so no ECategory-style lookup of the
        // conservation object happens here.
        pd.conservation.target = null
        if (product.conservationKind != null) {
            pd.conservation.targetId = product.conservationKind!!.toLong()
        }
        // The live product also gets the new weight, not only the log snapshot.
        val pnn = this.productByStoreId(logChange!!.productId)
        if (pnn != null) {
            pnn.weight = courrier.weight
            this.getProduct().put(pnn)
        }
        pd.deliveryDate = dates != null
        pd.provinces.addAll(createDistributions(delivery))
        if (alternativeList!!.isNotEmpty()) {
            pd.alternativeCategories.addAll(createAlternativeCategory(alternativeList))
        }
        if (modules!!.isNotEmpty()) {
            pd.modules.addAll(createCombos(modules))
        }
        // With no resources, a single image is made from the product itself. Otherwise, one image
        // is made per resource.
        if (product.resources == null || product.resources!!.isEmpty()) {
            pd.galleries.add(createImage(product, true))
        } else {
            pd.galleries.addAll(createImages(product))
        }
        // Images of the current product that differ from the new gallery are appended. This
        // requires a product with this storeId to already exist.
        pd.galleries.addAll(differentImages(oldProduct!!.galleries, oldProduct.storeId,pd.galleries.toMutableList()))
        this.logProductBox?.put(pd)
    }
}
