package com.android.provider.kotlin.persistence.controller

import com.android.provider.kotlin.persistence.entity.origin.EAlternativeCategory
import com.android.provider.kotlin.persistence.entity.origin.EDistributor
import com.android.provider.kotlin.persistence.entity.origin.EImage
import com.android.provider.kotlin.persistence.entity.origin.EModule
import com.android.provider.kotlin.persistence.entity.origin.EOpportunity
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.persistence.entity.origin.EProduct_
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.persistence.entity.origin.EProvider_
import com.android.provider.kotlin.persistence.entity.origin.EResource
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.common.Utils

import io.objectbox.Box

class ObjectBoxController : IObjectBoxController {

    /**
     * Each box is nullable and every method dereferences it with !!, so calling a method before
     * its box is set throws NullPointerException.
     */
    private var providerBox: Box<EProvider>? = null
    private var productBox: Box<EProduct>? = null
    private var alternativeCategoryBox: Box<EAlternativeCategory>? = null
    private var distributionBox: Box<EDistributor>? = null
    private var moduleBox: Box<EModule>? = null
    private var resourceBox: Box<EResource>? = null
    private var galleryBox: Box<EImage>? = null
    private var opportunitiesBox: Box<EOpportunity>? = null

    override fun getSolOutInventory(providerId: Long): Int {
        val result: MutableList<EProduct> = productBox!!.query()
                .notEqual(EProduct_.serverStatus, Utils.STATUS_DISABLE).and()
                .equal(EProduct_.serverStatus, Utils.STATUS_SOLD_OUT).and()
                .equal(EProduct_.providerId, providerId)
                .build().find()

        return countProductOtherThanModules(result)
    }

    override fun getReviewInventory(providerId: Long): Int {
        val result: MutableList<EProduct> = productBox!!.query()
                .notEqual(EProduct_.serverStatus, Utils.STATUS_DISABLE).and()
                .equal(EProduct_.serverStatus, Utils.STATUS_REVIEW).and()
                .equal(EProduct_.providerId, providerId)
                .build().find()
        return countProductOtherThanModules(result)
    }

    /**
     * Counts products of kind 2 that are not disabled and have no modules.
     */
    override fun getSoloComboInventory(providerId: Long): Int {
        val result: MutableList<EProduct> = productBox!!.query()
                .notEqual(EProduct_.serverStatus, Utils.STATUS_DISABLE).and()
                .equal(EProduct_.kind, 2L).and()
                .equal(EProduct_.providerId, providerId)
                .build()
                .find()
        return countProductOtherThanModules(result)
    }

    override fun getDisableInventory(providerId: Long): Int {
        val result: MutableList<EProduct> = productBox!!.query()
                .equal(EProduct_.serverStatus, Utils.STATUS_DISABLE).and()
                .equal(EProduct_.providerId, providerId)
                .build()
                .find()
        return countProductOtherThanModules(result)
    }
    /**
     * Counts only products whose modules list is empty, so products that have modules never add to
     * any inventory figure. An empty list gives 0.
     */
    private fun countProductOtherThanModules(records: MutableList<EProduct>): Int {
        var amount = 0
        for (e in records) {
            if (e.modules.isEmpty()) {
                amount += 1
            }
        }
        return amount
    }

    /**
     * Both lists are built in full only to take their sizes, and the result is their sum.
     */
    override fun getUpload(providerId: Long): Int {
        val products = upload(providerId).size
        val logUpload = logUpload(providerId).size
        return products + logUpload
    }
    override fun getPublicSales(providerId: Long): Int {
        // count() returns a Long, and toInt() keeps only the low 32 bits.
        return productBox!!.query().equal(EProduct_.providerId, providerId).and().equal(EProduct_.serverStatus, Utils.STATUS_PUBLIC).build().count().toInt()
    }

    /**
     * Loads every product of the provider and filters in memory. Public, sold-out and review
     * statuses count; disabled and any other status do not. Unlike the inventory counts, products
     * with modules are included.
     */
    override fun getSales(providerId: Long): Int {
        val native = productBox!!.query().equal(EProduct_.providerId, providerId).build().find()
        var acu = 0
        for (e in native) {
            if (e.serverStatus == Utils.STATUS_PUBLIC || e.serverStatus == Utils.STATUS_SOLD_OUT || e.serverStatus == Utils.STATUS_REVIEW) {
                acu += 1
            }
        }
        return acu
    }

    override fun getSoldOutSales(providerId: Long): Int {
        return productBox!!.query().equal(EProduct_.serverStatus, Utils.STATUS_SOLD_OUT).and().equal(EProduct_.providerId, providerId).build().count().toInt()
    }

    override fun getReviewSales(providerId: Long): Int {
        return productBox!!.query().equal(EProduct_.serverStatus, Utils.STATUS_REVIEW).and().equal(EProduct_.providerId, providerId).build().count().toInt()
    }

    override fun getDisableSales(providerId: Long): Int {
        return productBox!!.query().equal(EProduct_.serverStatus, Utils.STATUS_DISABLE).and().equal(EProduct_.providerId, providerId).build().count().toInt()
    }

    /**
     * Counts products with at least one opportunity. Status and modules are not checked.
     */
    override fun getOffers(providerId: Long): Int {
        val natives = productBox!!.query().equal(EProduct_.providerId, providerId).build().find()
        var acu = 0
        for (e in natives) {
            if (e.opportunities.size > 0) {
                acu += 1
            }
        }
        return acu
    }

    /**
     * Products with storeId -1 are dropped in the query, so a -1 in arrays matches nothing.
     * Membership uses indexOf, so the cost grows with the number of products times arrays.size,
     * and duplicates in arrays do not matter. Only the linked child records are deleted; the
     * products themselves are not changed.
     */
    override fun removeAlternativeCategory(providerId: Long, arrays: List<Long>) {
        val alternativeCategories = ArrayList<EAlternativeCategory>()
        val natives: MutableList<EProduct> = productBox!!.query().equal(EProduct_.providerId, providerId).and().notEqual(EProduct_.storeId, -1L).build().find()
        for (e: EProduct in natives) {
            if (arrays.indexOf(e.storeId) != -1) {
                for (rs: EAlternativeCategory in e.alternativeCategories) {
                    alternativeCategories.add(rs)
                }
            }
        }
        // The box is only called when something was collected, so an empty arrays or products
        // without children leads to no write.
        if (alternativeCategories.isNotEmpty()) {
            alternativeCategoryBox!!.remove(alternativeCategories)
        }
    }

    override fun removeOpportunities(providerId: Long, arrays: List<Long>) {
        val opportunities = ArrayList<EOpportunity>()
        val natives: MutableList<EProduct> = productBox!!.query().equal(EProduct_.providerId, providerId).and().notEqual(EProduct_.storeId, -1L).build().find()
        for (e: EProduct in natives) {
            if (arrays.indexOf(e.storeId) != -1) {
                for (rs: EOpportunity in e.opportunities) {
                    opportunities.add(rs)
                }
            }
        }
        if (opportunities.isNotEmpty()) {
            opportunitiesBox!!.remove(opportunities)
        }
    }

    override fun removeDistributions(providerId: Long, arrays: List<Long>) {
        val distributors = ArrayList<EDistributor>()
        val natives: MutableList<EProduct> = productBox!!.query().equal(EProduct_.providerId, providerId).and().notEqual(EProduct_.storeId, -1L).build().find()
        for (e: EProduct in natives) {
            if (arrays.indexOf(e.storeId) != -1) {
                // Distributors are read from the product's provinces relation.
                for (rs: EDistributor in e.provinces) {
                    distributors.add(rs)
                }
            }
        }
        if (distributors.isNotEmpty()) {
            distributionBox!!.remove(distributors)
        }
    }

    override fun removeGalleries(providerId: Long, arrays: List<Long>) {
        val galleries = ArrayList<EImage>()
        val natives: MutableList<EProduct> = productBox!!.query().equal(EProduct_.providerId, providerId).and().notEqual(EProduct_.storeId, -1L).build().find()
        for (e: EProduct in natives) {
            if (arrays.indexOf(e.storeId) != -1) {
                for (rs: EImage in e.galleries) {
                    galleries.add(rs)
                }
            }
        }
        if (galleries.isNotEmpty()) {
            galleryBox!!.remove(galleries)
        }
    }

    override fun removeResources(providerId: Long, arrays: List<Long>) {
        val resources = ArrayList<EResource>()
        val natives: MutableList<EProduct> = productBox!!.query().equal(EProduct_.providerId, providerId).and().notEqual(EProduct_.storeId, -1L).build().find()
        for (e: EProduct in natives) {
            if (arrays.indexOf(e.storeId) != -1) {
                for (rs: EResource in e.resources) {
                    resources.add(rs)
                }
            }
        }
        if (resources.isNotEmpty()) {
            resourceBox!!.remove(resources)
        }
    }

    override fun removeModules(providerId: Long, arrays: List<Long>) {
        val modules = ArrayList<EModule>()
        val natives: MutableList<EProduct> = productBox!!.query().equal(EProduct_.providerId, providerId).and().notEqual(EProduct_.storeId, -1L).build().find()
        for (e: EProduct in natives) {
            if (arrays.indexOf(e.storeId) != -1) {
                for (rs: EModule in e.modules) {
                    modules.add(rs)
                }
            }
        }
        if (modules.isNotEmpty()) {
            moduleBox!!.remove(modules)
        }
    }

    /**
     * Unlike the remove methods, this query keeps products whose storeId is -1, so passing -1 in
     * arrays resets those products too. All five counters are zeroed, including dispatch, and only
     * the matched products are written back.
     */
    override fun resetPendingAndReserved(providerId: Long, arrays: List<Long>) {
        val natives: MutableList<EProduct> = productBox!!.query().equal(EProduct_.providerId, providerId).build().find()
        val products = ArrayList<EProduct>()
        for (e: EProduct in natives) {
            if (arrays.indexOf(e.storeId) != -1) {
                e.process = 0
                e.reserve = 0
                e.declined = 0
                e.paymentPending = 0
                e.dispatch = 0
                products.add(e)
            }
        }
        if (products.isNotEmpty()) {
            productBox!!.put(products)
        }
    }

    /**
     * Every product of the provider is written back, even those whose dispatch is already 0.
     */
    override fun resetDispatch(providerId: Long) {
        val natives: MutableList<EProduct> = productBox!!.query().equal(EProduct_.providerId, providerId).build().find()
        val products = ArrayList<EProduct>()
        for (e: EProduct in natives) {
            e.dispatch = 0
            products.add(e)
        }
        if (products.isNotEmpty()) {
            productBox!!.put(products)
        }
    }

    /**
     * This count includes disabled products, but inventoryProcess excludes them, so this number
     * can be larger than that list's size. The same difference holds for the reserve and dispatch
     * counts.
     */
    override fun getMovementInvInProcess(providerId: Long): Int {
        val natives: MutableList<EProduct> = productBox!!.query().equal(EProduct_.providerId, providerId).build().find()
        var acu = 0
        for (e: EProduct in natives) {
            if (e.modules.isEmpty()) {
                // A product counts once even when more than one of process, declined and
                // paymentPending is positive.
                if (e.process > 0 || e.declined > 0 || e.paymentPending > 0)
                    acu += 1
            }
        }
        return acu
    }

    override fun getMovementInvReserve(providerId: Long): Int {
        val natives: MutableList<EProduct> = productBox!!.query().equal(EProduct_.providerId, providerId).build().find()
        var acu = 0
        for (e: EProduct in natives) {
            if (e.reserve > 0) {
                if (e.modules.isEmpty())
                    acu += 1
            }
        }
        return acu
    }

    override fun getMovementInvDispatch(providerId: Long): Int {
        val natives: MutableList<EProduct> = productBox!!.query().equal(EProduct_.providerId, providerId).build().find()
        var acu = 0
        for (e: EProduct in natives) {
            if (e.dispatch > 0) {
                if (e.modules.isEmpty())
                    acu += 1
            }
        }
        return acu
    }

    /**
     * Providers with an empty token are left out, so only accounts holding a token are returned.
     */
    override fun getAccounts(): List<EProvider> {
        return providerBox!!.query().notEqual(EProvider_.token, "").build().find()
    }

    override fun getAccountsIds(): MutableList<Long> {
        val ids = ArrayList<Long>()
        for (e: EProvider in getAccounts()) {
            ids.add(e.id)
        }
        return ids
    }

    override fun inventoryProcess(providerId: Long): List<EProduct> {
        // Results come newest updateAt first, and the in-memory filter below keeps that order.
        val products: MutableList<EProduct> = productBox!!.query().notEqual(EProduct_.serverStatus, Utils.STATUS_DISABLE).and().equal(EProduct_.providerId, providerId).orderDesc(EProduct_.updateAt).build().find()
        val result = arrayListOf<EProduct>()
        for (e: EProduct in products) {
            if (e.modules.isEmpty()) {
                if (e.process > 0 || e.declined > 0 || e.paymentPending > 0)
                    result.add(e)
            }
        }
        return result
    }

    override fun inventoryReserve(providerId: Long): List<EProduct> {
        val products: MutableList<EProduct> = productBox!!.query().notEqual(EProduct_.serverStatus, Utils.STATUS_DISABLE).and().equal(EProduct_.providerId, providerId).orderDesc(EProduct_.updateAt).build().find()
        val result = arrayListOf<EProduct>()
        for (e: EProduct in products) {
            if (e.modules.isEmpty() && e.reserve > 0) {
                result.add(e)
            }
        }
        return result
    }

    override fun inventoryDispatch(providerId: Long): List<EProduct> {
        val products: MutableList<EProduct> = productBox!!.query().notEqual(EProduct_.serverStatus, Utils.STATUS_DISABLE).and().equal(EProduct_.providerId, providerId).orderDesc(EProduct_.updateAt).build().find()
        val result = arrayListOf<EProduct>()
        for (e: EProduct in products) {
            if (e.modules.isEmpty() && e.dispatch > 0) {
                result.add(e)
            }
        }
        return result
    }

    /**
     * Disabled products are removed in memory rather than in the query. The result matches the
     * other inventory lists: no modules, newest first.
     */
    override fun inventoryAll(providerId: Long): List<EProduct> {
        val products: MutableList<EProduct> = productBox!!.query().equal(EProduct_.providerId, providerId).orderDesc(EProduct_.updateAt).build().find()
        val result = arrayListOf<EProduct>()
        for (e: EProduct in products) {
            if (e.modules.isEmpty() && e.serverStatus != Utils.STATUS_DISABLE) {
                result.add(e)
            }
        }
        return result
    }

}
