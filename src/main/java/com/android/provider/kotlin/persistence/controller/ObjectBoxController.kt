/*
 * Opens one ObjectBox store, creates a box for every entity type in init and hands those boxes out
 * through getters, then builds per-provider queries on top of them. Provider rows carry a session
 * flag, which resetSession, switchSession and closedSession move between providers. Product rows
 * feed inventory and sales counts and lists that filter on server status, kind, the modules
 * relation and movement counters. A second group decides what must be uploaded and writes
 * ELogProduct snapshots from server log payloads. A third group groups and totals EOrder and
 * EProductOrder rows into dispatch views, most of them through dispatch(), which limits orders to
 * a single delivery day.
 */
package com.android.provider.kotlin.persistence.controller

import android.content.Context
import android.os.Environment
import com.android.provider.kotlin.R
import com.android.provider.kotlin.persistence.common.EnumAction
import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchGroup
import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchInvoice
import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchOrder
import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchSummary
import com.android.provider.kotlin.persistence.domain.dispatch.DSummaryOrder
import com.android.provider.kotlin.persistence.domain.dispatch.DSummaryProductAndOrder
import com.android.provider.kotlin.persistence.domain.product.DConservationKind
import com.android.provider.kotlin.persistence.domain.product.DReplenish
import com.android.provider.kotlin.persistence.domain.product.result.DEarnings
import com.android.provider.kotlin.persistence.domain.product.result.DSales
import com.android.provider.kotlin.persistence.domain.product.result.log.DLogAlternative
import com.android.provider.kotlin.persistence.domain.product.result.log.DLogChange
import com.android.provider.kotlin.persistence.domain.product.result.log.DLogLimiteDelivery
import com.android.provider.kotlin.persistence.domain.product.result.log.DLogModules
import com.android.provider.kotlin.persistence.domain.product.result.log.DLogProduct
import com.android.provider.kotlin.persistence.domain.product.result.log.DProductLogChange
import com.android.provider.kotlin.persistence.entity.MyObjectBox
import com.android.provider.kotlin.persistence.entity.log.ELogAlternativeCategory
import com.android.provider.kotlin.persistence.entity.log.ELogChange
import com.android.provider.kotlin.persistence.entity.log.ELogChange_
import com.android.provider.kotlin.persistence.entity.log.ELogDistributor
import com.android.provider.kotlin.persistence.entity.log.ELogImage
import com.android.provider.kotlin.persistence.entity.log.ELogModule
import com.android.provider.kotlin.persistence.entity.log.ELogOpportunity
import com.android.provider.kotlin.persistence.entity.log.ELogProduct
import com.android.provider.kotlin.persistence.entity.log.ELogProduct_
import com.android.provider.kotlin.persistence.entity.log.ELogResource
import com.android.provider.kotlin.persistence.entity.origin.EAlternativeCategory
import com.android.provider.kotlin.persistence.entity.origin.ECategory
import com.android.provider.kotlin.persistence.entity.origin.ECategory_
import com.android.provider.kotlin.persistence.entity.origin.EConservations
import com.android.provider.kotlin.persistence.entity.origin.EDistributor
import com.android.provider.kotlin.persistence.entity.origin.EDistributorChildren
import com.android.provider.kotlin.persistence.entity.origin.EDistributorChildren_
import com.android.provider.kotlin.persistence.entity.origin.EEarnings
import com.android.provider.kotlin.persistence.entity.origin.EEarnings_
import com.android.provider.kotlin.persistence.entity.origin.EImage
import com.android.provider.kotlin.persistence.entity.origin.EModule
import com.android.provider.kotlin.persistence.entity.origin.EOpportunity
import com.android.provider.kotlin.persistence.entity.origin.EOrder
import com.android.provider.kotlin.persistence.entity.origin.EOrderMovement
import com.android.provider.kotlin.persistence.entity.origin.EOrderMovement_
import com.android.provider.kotlin.persistence.entity.origin.EOrder_
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.persistence.entity.origin.EProductOrder
import com.android.provider.kotlin.persistence.entity.origin.EProductOrderMovement
import com.android.provider.kotlin.persistence.entity.origin.EProductOrder_
import com.android.provider.kotlin.persistence.entity.origin.EProduct_
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.persistence.entity.origin.EProviderChildren
import com.android.provider.kotlin.persistence.entity.origin.EProviderChildren_
import com.android.provider.kotlin.persistence.entity.origin.EProvider_
import com.android.provider.kotlin.persistence.entity.origin.EProvince
import com.android.provider.kotlin.persistence.entity.origin.EResource
import com.android.provider.kotlin.persistence.entity.origin.ESale
import com.android.provider.kotlin.persistence.entity.origin.ESale_
import com.android.provider.kotlin.persistence.entity.origin.ESite
import com.android.provider.kotlin.persistence.entity.origin.EUserInfo
import com.android.provider.kotlin.persistence.entity.origin.EUserInfo_
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.common.Preferences
import com.android.provider.kotlin.view.common.Utils
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.kotlin.equal
import io.objectbox.kotlin.notEqual
import java.io.File
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Sets up the ObjectBox store and its boxes, and provides box accessors,
 * session handling and inventory counts.
 */
class ObjectBoxController(con: Context):
    IObjectBoxController {
    /**
     * The Context passed in, not the application context; it is later used for external picture
     * files, string resources and the dispatch sort preference.
     */
    private var context: Context = con
    /**
     * Built once in init; every box below comes from this single store, so all getters and helpers
     * read and write the same database.
     */
    private var store: BoxStore
    /**
     * Every lateinit box is assigned in init and never reassigned, so once construction returns
     * each getter hands back the same Box instance on every call.
     */
    private lateinit var provinceBox: Box<EProvince>
    private lateinit var categoryBox: Box<ECategory>
    private lateinit var providerBox: Box<EProvider>
    private lateinit var productBox: Box<EProduct>
    private lateinit var alternativeCategoryBox: Box<EAlternativeCategory>
    private lateinit var siteBox: Box<ESite>
    private lateinit var distributionBox: Box<EDistributor>
    private lateinit var moduleBox: Box<EModule>
    private lateinit var resourceBox: Box<EResource>
    private lateinit var galleryBox: Box<EImage>
    private lateinit var opportunitiesBox: Box<EOpportunity>
    private lateinit var orderBox: Box<EOrder>
    private lateinit var productOrderBox: Box<EProductOrder>
    private lateinit var logChangeBox: Box<ELogChange>
    private lateinit var logProductBox: Box<ELogProduct>
    private lateinit var logAlternativeCategoryBox: Box<ELogAlternativeCategory>
    private lateinit var logDistributorBox: Box<ELogDistributor>
    private lateinit var logImageBox: Box<ELogImage>
    private lateinit var logModuleBox: Box<ELogModule>
    private lateinit var logOpportunityBox: Box<ELogOpportunity>
    private lateinit var logResourceBox: Box<ELogResource>
    private lateinit var userInfoBox: Box<EUserInfo>
    private lateinit var providerChildrenBox: Box<EProviderChildren>
    private lateinit var distributorChildrenBox: Box<EDistributorChildren>
    private lateinit var salesSummaryBox: Box<ESale>
    private lateinit var earningsBox: Box<EEarnings>
    private lateinit var orderMovementBox: Box<EOrderMovement>
    private lateinit var productOrderMovementBox: Box<EProductOrderMovement>
    private lateinit var conservationBox: Box<EConservations>
    init {
        // The builder gets the application context rather than con, so the long-lived store does
        // not keep a shorter-lived context such as an Activity reachable.
        store = MyObjectBox.builder()
            .androidContext(context.applicationContext)
            .build()

        // All boxes are opened eagerly here; reading a lateinit box before its assignment would
        // throw UninitializedPropertyAccessException, and assigning them all in init means no
        // helper can see an unset one.
        provinceBox = store.boxFor(EProvince::class.java)
        categoryBox = store.boxFor(ECategory::class.java)
        providerBox = store.boxFor(EProvider::class.java)
        productBox = store.boxFor(EProduct::class.java)
        alternativeCategoryBox = store.boxFor(EAlternativeCategory::class.java)
        siteBox = store.boxFor(ESite::class.java)
        distributionBox = store.boxFor(EDistributor::class.java)
        moduleBox = store.boxFor(EModule::class.java)
        resourceBox =store.boxFor(EResource::class.java)
        galleryBox = store.boxFor(EImage::class.java)
        opportunitiesBox = store.boxFor(EOpportunity::class.java)
        orderBox = store.boxFor(EOrder::class.java)
        productOrderBox = store.boxFor(EProductOrder::class.java)
        logChangeBox = store.boxFor(ELogChange::class.java)
        logProductBox = store.boxFor(ELogProduct::class.java)
        logAlternativeCategoryBox = store.boxFor(ELogAlternativeCategory::class.java)
        logDistributorBox = store.boxFor(ELogDistributor::class.java)
        logImageBox = store.boxFor(ELogImage::class.java)
        logModuleBox = store.boxFor(ELogModule::class.java)
        logOpportunityBox = store.boxFor(ELogOpportunity::class.java)
        logResourceBox = store.boxFor(ELogResource::class.java)
        userInfoBox = store.boxFor(EUserInfo::class.java)
        providerChildrenBox = store.boxFor(EProviderChildren::class.java)
        distributorChildrenBox = store.boxFor(EDistributorChildren::class.java)
        salesSummaryBox = store.boxFor(ESale::class.java)
        earningsBox = store.boxFor(EEarnings::class.java)
        orderMovementBox = store.boxFor(EOrderMovement::class.java)
        productOrderMovementBox = store.boxFor(EProductOrderMovement::class.java)
        conservationBox = store.boxFor(EConservations::class.java)
    }

    /**
     * Getters return the shared boxes directly, so callers can query, put or remove rows
     * themselves without going through the helpers below.
     */
    override fun getProvince(): Box<EProvince> {
        return provinceBox
    }

    override fun getCategory(): Box<ECategory> {
        return categoryBox
    }

    /**
     * Exposes the raw BoxStore for callers that need store-level operations rather than a single
     * box.
     */
    override fun box(): BoxStore {
        return store
    }

    override fun getConservationKind(): Box<EConservations> {
        return conservationBox
    }

    override fun getProvider(): Box<EProvider> {
        return providerBox
    }
    override fun getProduct(): Box<EProduct> {
        return productBox
    }
    override fun getProductAlternativeCategory(): Box<EAlternativeCategory> {
        return alternativeCategoryBox
    }
    override fun getProductDistributions(): Box<EDistributor> {
        return distributionBox
    }
    override fun getProductModules(): Box<EModule> {
        return moduleBox
    }
    override fun getProductResources(): Box<EResource> {
        return resourceBox
    }
    override fun getProductGalleries(): Box<EImage> {
        return galleryBox
    }
    override fun getProductOpportunities(): Box<EOpportunity> {
        return opportunitiesBox
    }
    override fun getOrder(): Box<EOrder> {
        return orderBox
    }
    override fun getProductOrder(): Box<EProductOrder> {
        return productOrderBox
    }
    override fun getSite(): Box<ESite> {
        return siteBox
    }
    override fun getLogAlternativeCategory(): Box<ELogAlternativeCategory> {
        return logAlternativeCategoryBox
    }
    override fun getLogChange(): Box<ELogChange> {
        return logChangeBox
    }
    override fun getLogDistributor(): Box<ELogDistributor> {
        return logDistributorBox
    }
    override fun getLogImage(): Box<ELogImage> {
        return logImageBox
    }
    override fun getLogModule(): Box<ELogModule> {
        return logModuleBox
    }
    override fun getLogOpportunity(): Box<ELogOpportunity> {
        return logOpportunityBox
    }
    override fun getLogProduct(): Box<ELogProduct> {
        return logProductBox
    }
    override fun getLogResource(): Box<ELogResource> {
        return logResourceBox
    }
    override fun getUserInfo(): Box<EUserInfo> {
        return userInfoBox
    }
    override fun getProviderChildren(): Box<EProviderChildren> {
        return providerChildrenBox
    }
    override fun getDistributorChildren(): Box<EDistributorChildren> {
        return distributorChildrenBox
    }
    override fun getOrderMovement(): Box<EOrderMovement> {
        return orderMovementBox
    }
    override fun getProductOrderMovement(): Box<EProductOrderMovement> {
        return productOrderMovementBox
    }
    override fun getSalesSummary(): Box<ESale> {
        return salesSummaryBox
    }
    override fun getEarnings(): Box<EEarnings> {
        return earningsBox
    }
    /**
     * Clears the session flag on the first provider that has it set and saves it; when no provider
     * has the flag nothing is written, and only one row is touched per call because findFirst
     * returns at most one.
     */
    override fun resetSession() {
        val previousSession = providerBox.query().equal(EProvider_.session, true).build().findFirst()
        if (previousSession != null) {
            previousSession.session = false
            providerBox.put(previousSession)
        }
    }
    /**
     * Clearing runs before the lookup so that the provider matching email ends up with the flag.
     * When no provider has that email, the old session is still cleared and no session is active
     * afterwards.
     */
    override fun switchSession(email: String) {
        this.resetSession()
        val newSession = providerBox.query().equal(EProvider_.email, email).build().findFirst()
        if (newSession != null) {
            newSession.session = true
            providerBox.put(newSession)
        }
    }
    /**
     * Returns the first provider whose session flag is true, or null when none has it; the other
     * session methods use the same query.
     */
    override fun session(): EProvider? {
        return providerBox.query().equal(EProvider_.session, true).build().findFirst()
    }
    // Ends the current session and passes it on to another provider that still has a token.
    override fun closedSession(): Boolean {
        // current is captured before the flag is cleared and is the same row that previous finds.
        // It requires an active session: with none, current!! throws NullPointerException at the
        // next query.
        val current = this.session()
        val previous = providerBox.query().equal(EProvider_.session, true).build().findFirst()
        if (previous != null) {
            previous.session = false
            // The closed provider also loses its token, so getAccounts no longer lists it and the
            // search below cannot pick it again.
            previous.token = ""
            providerBox.put(previous)
        }
        // Picks the first other provider that still has a non-empty token. Returns true after
        // moving the session to it; returns false when none exists, leaving no active session.
        val next = providerBox.query().notEqual(EProvider_.token, "").and().notEqual(EProvider_.id,
            current!!.id).build().findFirst()
        if (next != null) {
            next.session = true
            providerBox.put(next)
            return true
        }
        return false
    }
    /**
     * Adds four independent counts, and a product can be counted more than once: a public product
     * of kind 2 without modules adds 1 through getPublicInventory and 1 through
     * getSoloComboInventory, 2 in total.
     */
    override fun getInventory(providerId: Long): Int {
        return getPublicInventory(providerId) + getSolOutInventory(providerId) + getReviewInventory(providerId) + getSoloComboInventory(providerId)
    }
    /**
     * Counts non-disabled products without modules whose stock lies between 1 and minimumInventory
     * inclusive. With minimumInventory 5, stocks 3 and 5 count while 0 and 6 do not; inventoryMin
     * applies the same test.
     */
    override fun getMinimumInventory(providerId: Long): Int {
        val products = productBox.query().notEqual(EProduct_.serverStatus, Utils.STATUS_DISABLE).and().equal(EProduct_.providerId, providerId).build().find()
        var count = 0
        for (p in products) {
            if (p.stock > 0 && p.stock <= p.minimumInventory && p.modules.isEmpty()){
                count++
            }
        }
        return count
    }
    override fun getPublicInventory(providerId: Long): Int {
        // Counts the provider's public products, then drops those with modules in
        // countProductOtherThanModules, because the relation cannot be tested inside the query.
        val products = productBox.query().notEqual(EProduct_.serverStatus, Utils.STATUS_DISABLE).and().equal(EProduct_.serverStatus, Utils.STATUS_PUBLIC).and().equal(EProduct_.providerId, providerId).build().find()
        return countProductOtherThanModules(products)
    }




    /**
     * Same shape as getPublicInventory, for the sold-out status.
     */
    override fun getSolOutInventory(providerId: Long): Int {
        val result: MutableList<EProduct> = productBox!!.query()
                .notEqual(EProduct_.serverStatus, Utils.STATUS_DISABLE).and()
                .equal(EProduct_.serverStatus, Utils.STATUS_SOLD_OUT).and()
                .equal(EProduct_.providerId, providerId)
                .build().find()

        return countProductOtherThanModules(result)
    }

    /**
     * Same shape as getPublicInventory, for the review status.
     */
    override fun getReviewInventory(providerId: Long): Int {
        val result: MutableList<EProduct> = productBox!!.query()
                .notEqual(EProduct_.serverStatus, Utils.STATUS_DISABLE).and()
                .equal(EProduct_.serverStatus, Utils.STATUS_REVIEW).and()
                .equal(EProduct_.providerId, providerId)
                .build().find()
        return countProductOtherThanModules(result)
    }

    /**
     * Selects by kind 2 instead of by status, so every non-disabled status is included.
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

    /**
     * Counts only disabled products, the complement of the other inventory counts, still leaving
     * out products with modules.
     */
    override fun getDisableInventory(providerId: Long): Int {
        val result: MutableList<EProduct> = productBox!!.query()
                .equal(EProduct_.serverStatus, Utils.STATUS_DISABLE).and()
                .equal(EProduct_.providerId, providerId)
                .build()
                .find()
        return countProductOtherThanModules(result)
    }
    /**
     * Counts records whose modules relation is empty. Each e.modules access loads that product's
     * ToMany, so the cost grows with the number of products; an empty input gives 0.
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
     * The total equals the number of maps mapUpload would build: new or changed products from
     * upload plus changed log snapshots from logUpload.
     */
    override fun getUpload(providerId: Long): Int {
        val products = upload(providerId).size
        val logUpload = logUpload(providerId).size
        return products + logUpload
    }
    /**
     * Counted in the database with count(), so unlike getPublicInventory products with modules are
     * included.
     */
    override fun getPublicSales(providerId: Long): Int {
        return productBox!!.query().equal(EProduct_.providerId, providerId).and().equal(EProduct_.serverStatus, Utils.STATUS_PUBLIC).build().count().toInt()
    }

    /**
     * Loads every product of the provider and counts those whose status is public, sold out or
     * review; modules are not checked and disabled products never count.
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
     * Counts products of any status that have at least one opportunity; each access loads that
     * product's opportunities relation.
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
     * storeId values in arrays are matched against products with a storeId other than -1. The
     * related EAlternativeCategory rows are deleted from their own box in one batch, and nothing
     * is removed when no product matches.
     */
    override fun removeAlternativeCategory(providerId: Long, arrays: List<Long>) {
        val alternativeCategories = ArrayList<EAlternativeCategory>()
        // indexOf scans arrays for every product, so the work is proportional to products times
        // ids.
        val natives: MutableList<EProduct> = productBox!!.query().equal(EProduct_.providerId, providerId).and().notEqual(EProduct_.storeId, -1L).build().find()
        for (e: EProduct in natives) {
            if (arrays.indexOf(e.storeId) != -1) {
                for (rs: EAlternativeCategory in e.alternativeCategories) {
                    alternativeCategories.add(rs)
                }
            }
        }
        if (alternativeCategories.isNotEmpty()) {
            alternativeCategoryBox!!.remove(alternativeCategories)
        }
    }

    /**
     * Same matching as removeAlternativeCategory, deleting the opportunity rows of each matched
     * product from opportunitiesBox.
     */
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

    /**
     * Same matching, deleting the EDistributor rows reached through each matched product's
     * provinces relation.
     */
    override fun removeDistributions(providerId: Long, arrays: List<Long>) {
        val distributors = ArrayList<EDistributor>()
        val natives: MutableList<EProduct> = productBox!!.query().equal(EProduct_.providerId, providerId).and().notEqual(EProduct_.storeId, -1L).build().find()
        for (e: EProduct in natives) {
            if (arrays.indexOf(e.storeId) != -1) {
                for (rs: EDistributor in e.provinces) {
                    distributors.add(rs)
                }
            }
        }
        if (distributors.isNotEmpty()) {
            distributionBox!!.remove(distributors)
        }
    }

    /**
     * Same matching, deleting each matched product's gallery images from galleryBox; image files
     * on disk are not touched here.
     */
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

    /**
     * Same matching, deleting each matched product's resource rows.
     */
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

    /**
     * Same matching, deleting each matched product's module rows; afterwards those products have
     * no modules and so begin to count in the module-free inventory helpers.
     */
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
     * Zeroes five movement counters on products whose storeId is in arrays and saves them in one
     * batch. The query does not exclude storeId -1, so a -1 in arrays also resets products with
     * that storeId.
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
     * Zeroes dispatch on every product of the provider and saves all of them, including rows whose
     * value was already 0.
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
     * Counts module-free products with any of process, declined or paymentPending above 0,
     * including disabled ones; a product with process 0 and declined 2 counts once.
     */
    override fun getMovementInvInProcess(providerId: Long): Int {
        val natives: MutableList<EProduct> = productBox!!.query().equal(EProduct_.providerId, providerId).build().find()
        var acu = 0
        for (e: EProduct in natives) {
            if (e.modules.isEmpty()) {
                if (e.process > 0 || e.declined > 0 || e.paymentPending > 0)
                    acu += 1
            }
        }
        return acu
    }

    /**
     * Counts module-free products with reserve above 0, disabled ones included.
     */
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

    /**
     * Counts module-free products with dispatch above 0, disabled ones included.
     */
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
     * Providers with a non-empty token; closedSession blanks the token, so a closed account drops
     * out of this list.
     */
    override fun getAccounts(): List<EProvider> {
        return providerBox!!.query().notEqual(EProvider_.token, "").build().find()
    }

    /**
     * Collects the local primary keys of getAccounts in query order.
     */
    override fun getAccountsIds(): MutableList<Long> {
        val ids = ArrayList<Long>()
        for (e: EProvider in getAccounts()) {
            ids.add(e.id)
        }
        return ids
    }

    /**
     * Same rule as getMovementInvInProcess but disabled products are left out; the newest-first
     * updateAt order from the query survives the filtering loop.
     */
    override fun inventoryProcess(providerId: Long): List<EProduct> {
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

    /**
     * Non-disabled, module-free products with reserve above 0, newest first.
     */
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

    /**
     * Non-disabled, module-free products with dispatch above 0, newest first.
     */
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
     * Here the disabled status is filtered in memory rather than in the query; the result equals
     * every non-disabled, module-free product, newest first.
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




    /**
     * selecciono los productos en estado publico que no tengan modulos
     */
    override fun inventoryPublic(providerId: Long): List<EProduct> {
        // Disabled products are dropped in the query; the public status and the module test are
        // applied in memory.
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
    override fun inventoryMin(providerId: Long): List<EProduct> {
        // Same stock window as getMinimumInventory, so this list and that count agree.
        val products = productBox!!.query()
                .notEqual(EProduct_.serverStatus, Utils.STATUS_DISABLE)
                .and()
                .equal(EProduct_.providerId, providerId)
                .orderDesc(EProduct_.updateAt)
                .build().find()
        val finals = ArrayList<EProduct>()
        products.forEach {
            if (it.stock > 0 && it.stock <= it.minimumInventory && it.modules.isEmpty()) {
                finals.add(it)
            }
        }
        return finals
    }

    /**
     * selecciono los productos agotados que no tengan modulos
     */
    override fun inventorySoldOut(providerId: Long): List<EProduct> {
        // The sold-out status is checked in the loop below; the query only removes disabled
        // products.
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
    override fun inventoryReview(providerId: Long): List<EProduct> {
        // Mirrors inventorySoldOut with the review status.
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
    override fun inventoryOnlyCombo(providerId: Long): List<EProduct> {
        // kind is compared with 2 as a Long, the same value getSoloComboInventory queries.
        val products = productBox!!.query()
                .notEqual(EProduct_.serverStatus, Utils.STATUS_DISABLE)
                .and()
                .equal(EProduct_.providerId, providerId)
                .orderDesc(EProduct_.updateAt)
                .build().find()
        val finals = ArrayList<EProduct>()
        products.forEach {
            if (it.modules.isEmpty() && it.kind == 2.toLong()) {
                finals.add(it)
            }
        }
        return finals
    }

    /**
     * selecciono los productos inhabilitados que no tengan modulos
     */
    override fun inventoryDisable(providerId: Long): List<EProduct> {
        // The disabled status cannot be excluded in the query because it is what the loop keeps.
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
        // A product counts as an upload when its storeId is -1 or its status equals REGISTER or
        // UPDATED. Otherwise it counts only when isChangeGalleries finds a changed image: a
        // product with storeId 50 and public status is kept only if one image status is neither
        // NORMAL nor DOWNLOAD.
        val products = productBox!!.query()
                .notEqual(EProduct_.serverStatus, Utils.STATUS_DISABLE)
                .and()
                .equal(EProduct_.providerId, providerId)
                .orderDesc(EProduct_.updateAt)
                .build().find()
        val changes = ArrayList<EProduct>()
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
     * Looks up each id as a primary key; missing ids are skipped and the status is not checked, so
     * the body does the same as products.
     */
    override fun productsSoldOut(ids: ArrayList<Int>): ArrayList<EProduct> {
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
     * Returns the products found for the given primary keys in input order, skipping ids with no
     * row.
     */
    override fun products(ids: ArrayList<Int>): ArrayList<EProduct> {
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
        // The loop does not stop at the first hit; the result is true if any image has a status
        // other than NORMAL and DOWNLOAD, and false for an empty gallery.
        em.galleries.forEach {
            if (it.status != EnumAction.NORMAL.v && it.status != EnumAction.DOWNLOAD.v) {
                changes = true
            }
        }
        return changes
    }

    /**
     * Every log snapshot of the provider, newest first. Those with status UPDATED are always kept;
     * others only when isChangeLogGalleries finds a changed image. Unlike upload, storeId and the
     * disabled status play no part.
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
     * productId is compared with storeId, so callers pass the server product id, not the local
     * key. The full logUpload list is rebuilt on every call.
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
        // Same test as isChangeGalleries, applied to log images.
        em.galleries.forEach {
            if (it.status != EnumAction.NORMAL.v && it.status != EnumAction.DOWNLOAD.v) {
                changes = true
            }
        }
        return changes
    }

    override fun mapUpload(providerId: Long): ArrayList<HashMap<String, Any>> {
        val galleriesDownloadId = ArrayList<HashMap<String, Any>>()
        //nuevos para luego ser enviados al server
        val productsUpload = upload(providerId)
        for (product: EProduct in productsUpload) {
            // id is the local primary key and storeId the server id; a new random UUID is drawn
            // for every map, so two calls never return the same uuid values.
            val map = HashMap<String, Any>()
            map["id"] = product.id
            map["storeId"] = product.storeId
            val s = UUID.randomUUID().toString()
            map["uuid"] = s
            // New products come first with type "new", and log snapshots follow with type "edit",
            // in the order upload and logUpload return them.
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
    override fun salesProcess(providerId: Long): List<EProduct> {
        // Unlike the inventory lists, disabled products and products with modules are kept; only
        // process above 0 matters.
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
    override fun salesReserve(providerId: Long): List<EProduct> {
        // Every product with reserve above 0, newest first, whatever its status or modules.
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
    override fun salesDispatch(providerId: Long): List<EProduct> {
        // Every product with dispatch above 0, newest first, whatever its status or modules.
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
    override fun salesAll(providerId: Long): List<EProduct> {
        // Disabled products are removed in the query and tested again in the loop, and products of
        // kind 2 are also dropped; a public product of kind 2 is therefore missing here but
        // present in salesPublic.
        val products = productBox!!.query()
                .notEqual(EProduct_.serverStatus, Utils.STATUS_DISABLE)
                .and()
                .equal(EProduct_.providerId, providerId)
                .orderDesc(EProduct_.updateAt)
                .build().find()
        val finals = ArrayList<EProduct>()
        products.forEach {
            if (it.serverStatus != Utils.STATUS_DISABLE && it.kind != 2.toLong()) {
                finals.add(it)
            }
        }
        return finals
    }

    /**
     * selecciono todos los productos que esten en estado publico
     */
    override fun salesPublic(providerId: Long): List<EProduct> {
        //obtengo todos los productos
        val productsStatusPublic = productBox!!.query()
                .notEqual(EProduct_.serverStatus, Utils.STATUS_DISABLE)
                .and()
                .equal(EProduct_.providerId, providerId)
                .orderDesc(EProduct_.updateAt)
                .build().find()
        // Unlike inventoryPublic, products with modules stay in the result.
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
    override fun salesSoldOut(providerId: Long): List<EProduct> {
        //obtengo todos los productos
        val productsStatusCombo = productBox!!.query()
                .notEqual(EProduct_.serverStatus, Utils.STATUS_DISABLE)
                .and()
                .equal(EProduct_.providerId, providerId)
                .orderDesc(EProduct_.updateAt)
                .build().find()
        // Sold-out products of the provider, with modules allowed, newest first.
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
    override fun salesDisable(providerId: Long): List<EProduct> {
        //obtengo todos los productos
        val all = productBox!!.query()
                .equal(EProduct_.providerId, providerId)
                .orderDesc(EProduct_.updateAt)
                .build().find()
        // Disabled products of the provider, with modules allowed, newest first.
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
    override fun salesReview(providerId: Long): List<EProduct> {
        //obtengo todos los productos
        val productsStatusReview = productBox!!.query()
                .notEqual(EProduct_.serverStatus, Utils.STATUS_DISABLE)
                .and()
                .equal(EProduct_.providerId, providerId)
                .orderDesc(EProduct_.updateAt)
                .build().find()
        // Review-status products of the provider, with modules allowed, newest first.
        val finals = ArrayList<EProduct>()
        productsStatusReview.forEach {
            if (it.serverStatus == Utils.STATUS_REVIEW) {
                finals.add(it)
            }
        }
        return finals
    }

    /**
     * Walks the whole gallery, so when several images are marked main the last one wins; returns
     * null when none is.
     */
    override fun mainImage(p: EProduct): EImage? {
        var main: EImage? = null
        p.galleries.forEach { if (it.main) main = it }
        return main
    }

    /**
     * Same rule as mainImage for log snapshots.
     */
    override fun mainLogImage(p: ELogProduct): ELogImage? {
        var main: ELogImage? = null
        p.galleries.forEach { if (it.main) main = it }
        return main
    }

    //region Categorias
    override fun giveMeAllRelatedCategories(products: List<EProduct>): List<ECategory> {
        // Categories are deduplicated by targetId in first-seen order, then sorted by nameEs, and
        // a synthetic "Todas"/"All" entry with id -1 is inserted at index 0. Products in
        // categories 7, 7 and 3 give All followed by the two categories sorted by name.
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
        // The id -1 entry is built in memory only and never put into categoryBox.
        return relatedCategories
    }

    /**
     * The query matches ECategory_.id, so this returns the category whose own id equals the
     * argument; a null argument returns null without querying.
     */
    override fun getCategoryByAncestor(ancestorId: Long?): ECategory? {
        ancestorId?.let {
            return categoryBox!!.query().equal(ECategory_.id, it).build().findFirst()
        }
        return null
    }

    /**
     * Sums productQty times productPrice over the product's modules. Modules (2, 1.5) and (1, 4.0)
     * give 7.0; an unknown id gives 0, and a null id throws at productId!!.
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
     * Keeps categories with ancestor 0 whose Spanish and English names are both non-empty and do
     * not start with "_", skipping ids 1424 and 1418, then sorts them by centinel.
     */
    override fun rootCategories(): MutableList<ECategory> {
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
        rootList.sortWith(compareBy<ECategory> { it.centinel })
        return rootList
    }
    //endregion



    override fun haveChildren(categoryId: Long): Boolean {
        // Loads every direct child just to compare the size with zero; true when any category has
        // this id as its ancestor.
        return this.categoryBox!!.query().equal(ECategory_.ancestor, categoryId).build().find().size > 0
    }

    /**
     * Same name and id filters as rootCategories, applied to the direct children of categoryId.
     * Every category is loaded and filtered in memory, and the result is sorted by nameEs rather
     * than by centinel.
     */
    override fun children(categoryId: Long): List<ECategory> {
        val all: MutableList<ECategory> = this.categoryBox!!.all
        val categories: MutableList<ECategory> = mutableListOf()
        // Category ids that are never listed
        val ignoreCategories: MutableList<Long> = arrayListOf()
        ignoreCategories.addAll(listOf(1424, 1418))

        for (pc in all) {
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
        categories.sortWith(compareBy { it.nameEs })
        return categories
    }

    /**
     * Candidates are module-free, non-disabled products with a storeId other than -1, other than
     * productId itself. Those whose storeId is already in modules go to the front through add(0),
     * which puts them in reverse query order; the rest follow in query order.
     */
    override fun productsForCombo(providerId: Long, productId: Long, modules: List<Long>): List<EProduct> {
        val productsC: MutableList<EProduct> = mutableListOf()
        val products = this.productBox!!.query().equal(EProduct_.providerId, providerId).build().find()

        for (product in products) {
            if (product.modules.isEmpty() && product.serverStatus != Utils.STATUS_DISABLE && product.storeId != -1L && product.id != productId) {
                if (modules.indexOf(product.storeId) != -1) {
                    productsC.add(0, product)
                } else {
                    productsC.add(product)
                }
            }
        }
        return productsC
    }

    /**
     * Matches storeId across all providers and returns the first hit or null; many helpers use it
     * to reach the local product behind a server id.
     */
    override fun productByStoreId(storeId: Long): EProduct? {
        return this.productBox!!.query().equal(EProduct_.storeId, storeId).build().findFirst()
    }

    /**
     * Keeps module-free products whose status is public, sold out, disabled or review; any other
     * status value is left out.
     */
    override fun simpleProducts(providerId: Long): List<EProduct> {
        val productsC: MutableList<EProduct> = mutableListOf()
        val products = this.productBox!!.query().equal(EProduct_.providerId, providerId).build().find()
        for (product in products) {
            if (product.modules.isEmpty()) {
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

    /**
     * Products of the provider whose showVoucherDescription flag is set.
     */
    override fun groupProducts(providerId: Long): List<EProduct> {
        val products = this.productBox!!.query().equal(EProduct_.providerId, providerId).and()
                .equal(EProduct_.showVoucherDescription, true).build().find()
        return products!!
    }

    /**
     * Products that have at least one module, any status.
     */
    override fun combos(providerId: Long): List<EProduct> {
        val productsC: MutableList<EProduct> = mutableListOf()
        val products = this.productBox!!.query().equal(EProduct_.providerId, providerId).build().find()
        for (product in products) {
            if (product.modules.isNotEmpty()) {
                productsC.add(product)
            }
        }
        return productsC
    }

    /**
     * Module-free products of kind 2, any status, disabled included.
     */
    override fun onlyForCombo(providerId: Long): List<EProduct> {
        val productsC: MutableList<EProduct> = mutableListOf()
        val products = this.productBox!!.query().equal(EProduct_.providerId, providerId).build().find()
        for (product in products) {
            if (product.modules.isEmpty() && product.kind == 2L) {
                productsC.add(product)
            }
        }
        return productsC
    }

    /**
     * Matches the barcode across all providers and returns the first hit; upEarnings uses this
     * overload.
     */
    override fun productByCode(code: String): EProduct? {
        return this.productBox!!.query().equal(EProduct_.barCode, code).build().findFirst()
    }

    override fun productByCode(code: String, providerId: Long): EProduct? {
        return this.productBox!!.query().equal(EProduct_.providerId, providerId).and().equal(EProduct_.barCode, code).build().findFirst()
    }

    /**
     * Among the provider's products with this barcode, returns the last one in query order whose
     * productName or productNameEs equals name, or null when none does.
     */
    override fun productByCodeAndName(code: String, name: String, providerId: Long): EProduct? {
        val products = this.productBox!!.query().equal(EProduct_.providerId, providerId).and().equal(EProduct_.barCode, code).build().find()
        var product: EProduct? = null
        for (prod in products) {
            if (prod.productName == name || prod.productNameEs == name) {
                product = prod
            }
        }
        return product
    }

    /**
     * The provider must exist: get returns null for an unknown key and the assignment then throws.
     */
    override fun switchSite(id: Int, providerId: Long) {
        val provider = this.getProvider().get(providerId)
        provider.siteId = id
        this.getProvider().put(provider)
    }

    /**
     * Every change log of the provider, in query order.
     */
    override fun logs(providerId: Long): List<ELogChange> {
        return this.logChangeBox!!.query().equal(ELogChange_.providerId, providerId).build().find()
    }

    /**
     * productId is matched against storeId, so it is the server product id.
     */
    override fun logs(providerId: Long, productId: Long): List<ELogChange> {
        return this.logChangeBox!!.query().equal(ELogChange_.providerId, providerId).and().equal(ELogChange_.storeId, productId).build().find()
    }

    /**
     * Pending logs (status 0), newest id first; only the first log per storeId is kept, so each
     * product yields its newest pending log. Ids 9 and 7 for store 4 and id 5 for store 2 give 9
     * and 5.
     */
    override fun pendingLogs(providerId: Long): List<ELogChange> {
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
        // detail and its product must be present; either being null throws before anything is
        // written.
        val product = detail!!.product
        val courrier = detail.infoCourrier
        val productSites = detail.productSites
        val dates = detail.deliveryDates
        val delivery = detail.limiteDeliveryList
        val modules = detail.modulesList
        val alternativeList = detail.alternativeList
        val logChange = detail.logChange


        // Existing log snapshots for this store id are removed just before the new one is saved,
        // so each product keeps at most one ELogProduct after this call.
        val previus = this.logProductBox!!.query().equal(ELogProduct_.storeId, product!!.fldidproduct).build().find()
        // The local product with the same server id; the log change points to it, and its gallery
        // later supplies extra images, so it must exist by the time differentImages is called.
        val oldProduct = this.productBox!!.query().equal(EProduct_.storeId, product.fldidproduct).build().findFirst()

        // showPrice on this provider decides whether prices are copied into the snapshot.
        val provider = providerBox?.get(product.fldIdProvider)
        // An existing ELogChange with the same server log id is reused as is; the fields below are
        // written only when the row is created.
        var ln = logChangeBox?.get(logChange!!.idLog)
        val cat = categoryBox?.get(product.categoria)

        if (ln == null) {
            ln = ELogChange()
            ln.storeId = logChange!!.productId
            // The server log id is used as the local key, so later get(idLog) lookups in
            // addHistoryLogChange find this row.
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

        // The snapshot is a new row each time; older snapshots for the same storeId are deleted
        // just before it is saved.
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
        // Stock bounds in the snapshot are fixed at 1 rather than taken from the payload.
        pd.minStock = 1
        pd.maxStock = 1
        pd.topStock = 1
        // All four prices start at 0. When showPrice is false they stay 0; when a conversion
        // throws, the values already assigned stay and the rest remain 0. A null fldPriceUS leaves
        // price set and priceReference, salePrice and referenceSalePrice at 0.
        try {
            pd.price = 0.0
            pd.priceReference = 0.0
            pd.salePrice = 0.0
            pd.referenceSalePrice = 0.0
            if (provider!!.showPrice) {
                pd.price = product.precioprov.toDouble()
                pd.priceReference = courrier!!.fldPriceUS!!.toDouble()
                pd.salePrice = product.precioventa.toDouble()
                if (productSites != null) {
                    pd.referenceSalePrice = productSites.fldPriceUS ?: 0.0
                }
            }
        } catch (ignored: Exception) {
        }

        pd.serverStatus = product.estado.toInt()

        pd.distributorId = product.distributorId.toLong()
        // Outside the try block, so a missing infoCourrier throws here and no snapshot is saved.
        pd.stock = courrier!!.fldAvailableQuantity.toInt()
        pd.minimumPurchase = courrier.minimumPurchase
        pd.storeId = product.fldidproduct
        pd.isSold = product.isSold
        pd.provider.target = provider
        pd.category.target = cat
        // The snapshot starts with no process or reserve quantity, whatever the local product
        // holds.
        pd.process = 0
        pd.reserve = 0
        pd.logProduct.target = ln
        pd.weight = courrier.weight
        // Conservation is cleared first, then linked by id only when the payload carries a kind.
        pd.conservation.target = null
        if (product.conservationKind != null) {
            pd.conservation.targetId = product.conservationKind!!.toLong()
        }
        // The weight is copied onto the local product too, in a separate put; that change is saved
        // even if a later step throws.
        val pnn = this.productByStoreId(logChange!!.productId)
        if (pnn != null) {
            pnn.weight = courrier.weight
            this.getProduct().put(pnn)
        }
        // Stores only whether delivery dates were sent, not the dates themselves.
        pd.deliveryDate = dates != null
        // createDistributions needs a non-null list; an empty list still yields one default
        // distributor.
        pd.provinces.addAll(createDistributions(delivery))
        // alternativeList and modules must be non-null; empty lists add nothing.
        if (alternativeList!!.isNotEmpty()) {
            pd.alternativeCategories.addAll(createAlternativeCategory(alternativeList))
        }
        if (modules!!.isNotEmpty()) {
            pd.modules.addAll(createCombos(modules))
        }
        // Without resources the gallery gets a single main image built from fldImage; otherwise
        // createImages builds it from the resource list.
        if (product.resources == null || product.resources!!.isEmpty()) {
            pd.galleries.add(createImage(product, true))
        } else {
            pd.galleries.addAll(createImages(product))
        }
        // Adds local gallery images whose file name is not yet in the snapshot's gallery;
        // oldProduct!! throws when no local product has this storeId.
        pd.galleries.addAll(differentImages(oldProduct!!.galleries, oldProduct.storeId,pd.galleries.toMutableList()))
        // previus was read before the new snapshot existed, so deleting it cannot remove the
        // snapshot about to be saved.
        if (previus!!.isNotEmpty()) {
            this.logProductBox!!.remove(previus)
        }
        this.logProductBox?.put(pd)
    }



    // Gallery images whose file name is not yet in toMutableList; they are added as non-main
    // only when toMutableList already holds a main image.
    private fun differentImages(galleries: List<EImage>, imageMainId: Long, toMutableList: MutableList<ELogImage>): List<ELogImage> {
        // galleries are the local product's images and imageMainId is its storeId; images whose
        // imageId equals that value are skipped.
        var image: ELogImage
        val images = ArrayList<ELogImage>()
        for (imageNew in galleries) {
            if (imageNew.imageId == null || imageMainId != imageNew.imageId!!) {
                // n is the last path segment of the image name: "a/b/c.jpg" gives "c.jpg".
                val lengt = imageNew.name!!.split("/")
                val lengt2 = imageNew.name!!.split("/")
                val n = lengt[(lengt2.size - 1)]
                image = ELogImage()
                // A file with that name in the app's external Pictures directory gives a local
                // path with status NORMAL; otherwise the server thumbnail URL plus the file name,
                // with status DOWNLOAD.
                val file = File(context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES), n)
                if (file.exists()) {
                    image.name = file.absoluteFile.toString()
                    image.status = EnumAction.NORMAL.v
                } else {
                    image.name = context!!.getString(R.string.URL_SERVER_IMAGES_LOG_THUMBS) + n
                    image.status = EnumAction.DOWNLOAD.v
                }
                image.imageId = imageNew.imageId
                image.main = imageNew.main!!
                image.format = imageNew.format
                // The status chosen above is replaced by the source image's own status, and main
                // and old are copied from it; a null main, status or old throws.
                image.status = imageNew.status!!
                image.old = imageNew.old!!

                // The match compares last path segments only, so the same file under different
                // folders counts as already present.
                val imgTemp = toMutableList.firstOrNull {

                    val lengt2 = imageNew.name!!.split("/")
                    val n2 = imageNew.name!!.split("/")[(lengt2.size - 1)]

                    val lengt = it.name!!.split("/")
                    val n = it.name!!.split("/")[(lengt.size - 1)]

                    n == n2
                }
                // An image is added only when its name is new, the target list already holds a
                // main image and the source image is not main; with no main image in the target
                // list, nothing is added.
                if (imgTemp == null) {
                    val mainImage = toMutableList.firstOrNull { it.main }
                    if (mainImage != null && !imageNew.main!!) {
                        image.main = false
                        images.add(image)
                    }
                }
            }
        }
        return images
    }

    /**
     * Builds one image from fldImage, local when the file exists and a server thumbnail otherwise;
     * imageId is the product's server id and the format is always ".jpg".
     */
    private fun createImage(prod: DLogProduct, main: Boolean): ELogImage {
        val image = ELogImage()
        val file = File(context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES), prod.fldImage)
        if (file.exists()) {
            image.name = file.absoluteFile.toString()
            image.status = EnumAction.NORMAL.v
        } else {
            image.name = context!!.getString(R.string.URL_SERVER_IMAGES_LOG_THUMBS) + prod.fldImage
            image.status = EnumAction.DOWNLOAD.v
        }
        image.imageId = prod.fldidproduct
        image.main = main
        image.format = ".jpg"
        return image
    }

    /**
     * Only resources of type "image" are used, and a resource whose URI ends with fldImage is
     * skipped. The rest get the "~/imgproducts_log/" prefix removed to form the file name, which
     * is resolved the same way as in createImage.
     */
    private fun createImages(product: DLogProduct): List<ELogImage> {
        var existMain = false
        val images = ArrayList<ELogImage>()
        for (img in product.resources!!) {
            if (img.fldType.equals("image")) {
                if (!img.fldURI!!.endsWith(product.fldImage)) {
                    val image = ELogImage()
                    val image_name = if (img.fldURI == null) "" else img.fldURI!!.replace("~/imgproducts_log/", "")
                    val file = File(context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES), image_name)
                    if (file.exists()) {
                        image.name = file.absolutePath.toString()
                        image.status = EnumAction.NORMAL.v
                    } else {
                        image.name = context!!.getString(R.string.URL_SERVER_IMAGES_LOG_THUMBS) + image_name
                        image.status = EnumAction.DOWNLOAD.v
                    }
                    image.imageId = img.fldId
                    image.format = ".jpg"
                    // An image is marked main only when its file name equals fldImage and its
                    // resource says it is main; fldMain!! throws when the flag is null at that
                    // point.
                    if (image_name == product.fldImage && img.fldMain!!) {
                        image.main = true
                        existMain = true
                    }
                    images.add(image)
                }
            }
        }
        // When no image was marked main, a main image from fldImage is appended last, so the
        // returned gallery holds a main image.
        if (!existMain) {
            images.add(createImage(product, true))
        }
        return images
    }

    /**
     * One distributor row per delivery province, with id 0 so the store assigns a new key. A null
     * list throws, and an empty one yields a single row for province 3.
     */
    private fun createDistributions(delivery: List<DLogLimiteDelivery>?): List<ELogDistributor> {
        val distributors = ArrayList<ELogDistributor>()
        for( d in delivery!!){
            distributors.add(ELogDistributor( 0L, d.fldidprovince.toLong(), EnumAction.NORMAL.v))
        }

        if(distributors.isEmpty()){
            distributors.add(ELogDistributor( 0L, 3L, EnumAction.NORMAL.v))
        }
        return distributors
    }

    /**
     * One row per alternative category id, each with id 0 so new keys are assigned; a null list
     * throws.
     */
    private fun createAlternativeCategory( alternativeCategories: List<DLogAlternative>?): List<ELogAlternativeCategory> {
        val categories = ArrayList<ELogAlternativeCategory>()
        for (c in alternativeCategories!!) {
            categories.add(ELogAlternativeCategory(0L, c.fldidCategory.toInt()))
        }
        return categories
    }

    /**
     * Copies each module's product id, quantity, price and presentation into a new row; quantity
     * and price are converted to Float.
     */
    private fun createCombos(modules: List<DLogModules>?): List<ELogModule> {
        val combos = ArrayList<ELogModule>()
        for (m in modules!!) {
            val value = ELogModule(0L, m.fldIDProduct, m.fldProductQty.toFloat(), m.fldProductPrice.toFloat(), m.fldidformapresentacion)
            combos.add(value)
        }
        return combos
    }

    /**
     * insertOrUpdateLogChange keeps one snapshot per storeId, so the first match is that product's
     * current snapshot, or null when none exists.
     */
    override fun productLog(productId: Long): ELogProduct? {
        return logProductBox!!.query().equal(ELogProduct_.storeId, productId).build().findFirst()
    }

    /**
     * Upserts by server log id: existing rows are updated in place and keep their provider link,
     * while new rows get the local key idLog and the given provider. Everything is saved in one
     * batch put, and a null Type throws before anything is written.
     */
    override fun addHistoryLogChange(data: DLogChange, provider: EProvider) {
        val logsChange = ArrayList<ELogChange>()
        for (i in data.log) {
            val existLog = logChangeBox!!.get(i.idLog)
            if (existLog != null) {
                existLog.apply {
                    username = i.username
                    type = i.Type!!.code
                    status = i.status
                    updated = i.updated
                    observation = i.observation
                    created = i.created
                    storeId = i.productId
                }
                logsChange.add(existLog)
            } else {
                val iLog = ELogChange().apply {
                    id = i.idLog
                    username = i.username
                    type = i.Type!!.code
                    status = i.status
                    updated = i.updated
                    observation = i.observation
                    created = i.created
                    storeId = i.productId
                    this.provider.target = provider
                }
                logsChange.add(iLog)
            }
        }
        logChangeBox!!.put(logsChange)
    }

    /**
     * Keeps logs whose created time lies within from and to, both ends included, newest first; a
     * log with null created throws.
     */
    override fun historyLogChangeByProduct(productId: Long, from: Date, to: Date): MutableList<ELogChange> {
        val logsChange = logChangeBox!!.query().equal(ELogChange_.storeId, productId).build().find()
        val logs = ArrayList<ELogChange>()
        for (l in logsChange) {
            if (l.created!!.time >= from.time && l.created!!.time <= to.time) {
                logs.add(l)
            }
        }
        logs.sortWith(compareByDescending { it.created })
        return logs
    }

    /**
     * The first user info row for the provider, or null.
     */
    override fun myUserInfo(providerId: Long): EUserInfo? {
        return userInfoBox!!.query().equal(EUserInfo_.providerId, providerId)
                .build()
                .findFirst()
    }
    /**
     * Distributor children linked to the provider.
     */
    override fun myDistributors(providerId: Long): List<EDistributorChildren>  {
       return  distributorChildrenBox!!.query().equal(EDistributorChildren_.providerId, providerId).build().find()
    }

    /**
     * Provider children linked to the provider.
     */
    override fun myProviders(providerId: Long): List<EProviderChildren> {
        return providerChildrenBox!!.query().equal(EProviderChildren_.providerId, providerId).build().find()

    }

    /**
     * The product must exist for this provider and storeId, otherwise product!! throws. True when
     * its status equals REGISTER or UPDATED, the statuses upload always includes.
     */
    override fun isPendingProduct(providerId: Long, productId: Long): Boolean {
        val product = productBox!!.query().equal(EProduct_.providerId, providerId)
                .and()
                .equal(EProduct_.storeId, productId)
                .build().findFirst()
        return (product!!.serverStatus == EnumAction.REGISTER.v || product.serverStatus == EnumAction.UPDATED.v)
    }

    /**
     * Replaces the provider's whole sales summary. Entries whose product is unknown locally are
     * dropped. gain is the import minus cost times quantity: cost 2.5, quantity 4 and import 14
     * give priceProvider 10 and gain 4.
     */
    override fun upSalesSummary(list: List<DSales>, provider: EProvider) {
        val oldVal = salesSummaryBox!!.query().equal(ESale_.providerId, provider.id).build().find()
        salesSummaryBox!!.remove(oldVal)
        val sales = arrayListOf<ESale>()
        list.forEach {
            val p = productByStoreId(it.fldidproduct)
            if(p!= null) {
                val s = ESale()
                s.productName = it.fldspanishname
                s.stock = it.fldcant
                s.created = Date()
                s.priceCost = p.cost.toFloat()
                s.priceProvider = p.cost.toFloat() * it.fldcant
                s.importProvider = it.fldimporteprov
                s.gain = s.importProvider - s.priceProvider
                s.priceProviderSale = it.precioprov
                s.product.target = p
                s.provider.target = provider
                sales.add(s)
            }
        }
        salesSummaryBox?.put(sales)
    }

    /**
     * Returns every ESale row stored for the provider by upSalesSummary.
     */
    override fun salesSummary(providerId: Long, date1: java.util.Date, date2: java.util.Date): List<ESale> {
        return salesSummaryBox!!.query().equal(ESale_.providerId, providerId).build().find()
    }

    /**
     * Returns every EEarnings row stored for the provider by upEarnings.
     */
    override fun earnings(providerId: Long, date1: java.util.Date, date2: java.util.Date): List<EEarnings> {
        return earningsBox!!.query().equal(EEarnings_.providerId, providerId).build().find()

    }


	/**
	 * Replaces the provider's earnings. Each entry is matched by barcode through productByCode
	 * across all providers, and entries with no match are dropped. Sale and cost prices come from
	 * the local product, and date1 and date2 are stored as the row's period.
	 */
	override fun upEarnings(earnings: DEarnings, provider: EProvider, date1: Date, date2: Date) {
		val old = earningsBox!!.query()
			.equal(EEarnings_.providerId, provider.id)
			.build().find()
		earningsBox!!.remove(old)
		val array: ArrayList<EEarnings> = arrayListOf()
		earnings.products!!.forEach {
			val product = productByCode(it.fldCodeProduct)
			if (product!=null) {
				val movProduct = EEarnings()
				movProduct.name = it.fldSpanishName
				movProduct.start = date1
				movProduct.end = date2
				movProduct.stock = it.fldCant.toInt()
				movProduct.amount = it.fldImport
				movProduct.barCode = it.fldCodeProduct
				movProduct.product.target = product
				movProduct.provider.target = provider
				movProduct.salesPrice = product.price.toFloat()
				movProduct.costPrice = product.cost.toFloat()
				array.add(movProduct)
			}
		}
		earningsBox!!.put(array)
	}

	/**
	 * The first movement with this transaction id, whatever the provider.
	 */
	override fun orderMovementBy(transactionId: Int): EOrderMovement? {
		return orderMovementBox!!.query()
			.equal(EOrderMovement_.transactionId, transactionId.toLong())
			.build()
			.findFirst()
	}

	/**
	 * Movements of the provider whose type equals the given code.
	 */
	override fun orderMovement(providerId: Long, type: Int): List<EOrderMovement> {
		return orderMovementBox!!.query()
			.equal(EOrderMovement_.providerId, providerId)
			.and()
			.equal(EOrderMovement_.type, type.toLong())
			.build()
			.find()
	}

	/**
	 * Returns the count and the summed amount of the provider's ORDER_PENDING movements: amounts
	 * 10.0 and 5.5 give (2, 15.5), and no movements give (0, 0.0).
	 */
	override fun getMovementSalesInProcess(providerId: Long): Pair<Int, Double> {
		var total = 0.0
		val movements = orderMovementBox!!.query()
			.equal(EOrderMovement_.providerId, providerId)
			.and()
			.equal(EOrderMovement_.type, EnumAction.ORDER_PENDING.v.toLong())
			.build().find()
		movements.forEach {
			total += it.amount
		}
		return Pair(movements.size,total)
	}

	/**
	 * Same count and total for ORDER_APPROVED movements.
	 */
	override fun getMovementSalesReserve(providerId: Long): Pair<Int, Double> {
		var total = 0.0
		val movements = orderMovementBox!!.query()
			.equal(EOrderMovement_.providerId, providerId)
			.and()
			.equal(EOrderMovement_.type, EnumAction.ORDER_APPROVED.v.toLong())
			.build().find()
		movements.forEach {
			total += it.amount
		}
		return Pair(movements.size,total)
	}

	/**
	 * Counts orders with a delivery date but no confirmDate and adds up their totalAmount;
	 * closeDispatch sets confirmDate, which removes orders from this figure.
	 */
	override fun getMovementSalesDispatch(providerId: Long): Pair<Int, Double> {
		var total = 0.0
		val orders = orderBox!!.query()
			.equal(EOrder_.providerId, providerId)
			.and()
			.isNull(EOrder_.confirmDate)
			.and()
			.notNull(EOrder_.deliveryDate)
			.build().find()
		orders.forEach {
			total += it.totalAmount
		}
		return Pair(orders.size, total)
	}

	/**
	 * Loads every product order movement and filters in memory by orderMovementId.
	 */
	override fun productOrderMovement(id: Long): List<EProductOrderMovement> {
		val all = productOrderMovementBox!!.all
		val array: ArrayList<EProductOrderMovement> = arrayListOf()
		all.forEach {
			if (it.orderMovementId ==  id) {
				array.add(it)
			}
		}
		return array
	}

	/**
	 * Sets every provider's siteId to Utils.SITE_ID, with one put per provider.
	 */
	override fun forceUpdateSite() {
		getProvider().all.forEach {
			it.siteId = Utils.SITE_ID
			providerBox!!.put(it)
		}
	}

	override fun dispatchGroup(providerId: Long): List<DDispatchGroup> {
		val groups = arrayListOf<DDispatchGroup>()
		val array = getOrder().query().equal(EOrder_.providerId,providerId).build().find()
		// Orders without a deliveryDate are skipped. The others are grouped by calendar day
		// through groupIndex, each group holding every distinct dispatchId seen that day.
		array.forEach { order ->
			order.deliveryDate?.let { date->
				val index = groupIndex(groups, date)
				if (index == -1) {
					// The group's date is the full timestamp of the first order seen for that day,
					// not the start of the day.
					val group = DDispatchGroup(date).also {
							dg ->
						(dg.dispatchIds as ArrayList<Long>).add(order.dispatchId)
						dg.providerId = providerId
					}
					groups.add(group)
				} else {
					val dIndex = groups[index].dispatchIds.indexOf(order.dispatchId)
					if (dIndex == -1) {
						(groups[index].dispatchIds as ArrayList<Long>).add(order.dispatchId)
					}
				}
			}
		}
		// Preference SORT_DISPATCH at 0, which is also the default, sorts groups oldest first; any
		// other value sorts newest first.
		if (Preferences.getIntPreference(context!!, Utils.SORT_DISPATCH, 0) == 0) {
			groups.sortWith(compareBy { it.date })
		} else {
			groups.sortWith(compareByDescending { it.date })
		}

		return groups
	}

	/**
	 * Compares days by their Utils.startDate values and returns the last matching index;
	 * dispatchGroup creates only one group per day, so at most one group matches.
	 */
	private fun groupIndex(arrays: List<DDispatchGroup>, date: Date): Int {
		var index = -1
		arrays.forEachIndexed { i, item ->
			val date1 = Utils.startDate(item.date!!)
			val date2 = Utils.startDate(date)
			if (date1.time == date2.time) {
				index = i
			}
		}
		return index
	}

	/**
	 * Counts the provider's orders for the dispatch whose deliveryDate falls within the day of
	 * date; between is combined with AND, the builder's default.
	 */
	override fun sizeDispatchById(providerId: Long,dispatchId: Long,date: Date): Int{
		val query = getOrder().query()
		.equal(EOrder_.providerId,providerId)
		.and()
		.equal(EOrder_.dispatchId,dispatchId)
		.between(EOrder_.deliveryDate,Utils.startDate(date),Utils.endDate(date))
		.build()
		return query.count().toInt()
	}

	/**
	 * True when every order of the dispatch for that day has a confirmDate. With no orders both
	 * counts are 0 and the result is true.
	 */
	override fun dispatchState(providerId: Long,dispatchId: Long,date: Date): Boolean {
		val orders = dispatch(providerId, dispatchId, date)
		val end = orders.size
		var filter = 0
		orders.forEach {
			if (it.confirmDate!=null) {
				filter += 1
			}
		}
		return end == filter
	}

	/**
	 * Distinct non-zero dispatch ids of unconfirmed orders, in first-seen order and converted to
	 * Int.
	 */
	override fun dispatchIds(providerId: Long): List<Int> {
		val ids:ArrayList<Int> = arrayListOf()
		val query = getOrder().query()
			.equal(EOrder_.providerId, providerId)
			.build()
		query.find().forEach {
			if (it.confirmDate==null && it.dispatchId!=0L && ids.indexOf(it.dispatchId.toInt())==-1) {
				ids.add(it.dispatchId.toInt())
			}
		}
		return ids
	}

	/**
	 * The shared base query for the dispatch views: orders of one provider and dispatch whose
	 * deliveryDate lies between the start and end of date's day.
	 */
	override fun dispatch(providerId: Long,dispatchId: Long, date: Date): List<EOrder> {
		val start = Utils.startDate(date)
		val end = Utils.endDate(date)
		val orders = getOrder().query()
			.equal(EOrder_.providerId,providerId)
			.and()
			.equal(EOrder_.dispatchId,dispatchId)
			.between(EOrder_.deliveryDate, start, end)
			.build().find()
		return orders
	}

	/**
	 * Aggregates the day's product order lines by productId, adding up quantities and collecting
	 * distinct order ids. The search is tested only when a product first appears, against that
	 * first line; when that line fails, a later line for the same product is tested again as a new
	 * item.
	 */
	override fun dispatchSummary(providerId: Long, dispatchId: Long, date: Date, search: String): List<DDispatchSummary> {
		val dispatchSummary = arrayListOf<DDispatchSummary>()
		val orders = dispatch(providerId, dispatchId, date)
		orders.forEach { order ->
			productOrdersList(order.id).forEach {
				val index = dispatchSummaryIndexOf(dispatchSummary, it)
				if (index==-1) {
					val item = DDispatchSummary(image = it.image).also { s ->
						s.id = it.productId
						s.barcode = it.barCode
						s.name = it.name
						s.count += it.quantity
						s.product = productByStoreId(it.productId)
						(s.orderIds as ArrayList<Long>).add(order.orderId)
					}
					// Keep the product when the search matches its barcode, name, id, count or one of its order ids
					if (search.isNotEmpty()) {
						// Matching is case-insensitive in the default locale over barcode, name,
						// product id, the first line's quantity and its order ids; a null barcode
						// or name throws.
						if (item.barcode!!.lowercase(Locale.getDefault()).contains(search.lowercase(Locale.getDefault())) ||
							item.name!!.lowercase(Locale.getDefault())
								.contains(search.lowercase(Locale.getDefault())) ||
							item.id.toString().lowercase(Locale.getDefault())
								.contains(search.lowercase(Locale.getDefault())) ||
							item.count.toString().lowercase(Locale.getDefault())
								.contains(search.lowercase(Locale.getDefault())) ||
							searchOrder(item.orderIds, search)
						) {
							dispatchSummary.add(item)
						}
					}
					if (search.isEmpty()) {
						dispatchSummary.add(item)
					}
				} else {
					dispatchSummary[index].count += it.quantity
					val dIndex = dispatchSummary[index].orderIds.indexOf(order.orderId)
					if (dIndex == -1) {
						(dispatchSummary[index].orderIds as ArrayList<Long>).add(order.orderId)
					}
				}
			}
		}
		// Sorted by product name.
		dispatchSummary.sortWith ( compareBy { it.name } )
		return dispatchSummary
	}

	/**
	 * Joins the ids with ", " and looks for the search text anywhere in that string, so the match
	 * can span two ids: [120, 45] becomes "120, 45", which contains "0, 4".
	 */
	private fun searchOrder(arrays: List<Long>, search: String): Boolean {
		val string = arrays.joinToString(separator = ", ")
		return string.contains(search)
	}

	/**
	 * Last summary index with the same product id, or -1; the callers add at most one summary per
	 * product, so at most one index can match.
	 */
	private fun dispatchSummaryIndexOf(arrays: List<DDispatchSummary>, productOrder: EProductOrder): Int {
		var index = -1
		arrays.forEachIndexed { i, item ->
			if (item.id == productOrder.productId) {
				index = i
			}
		}
		return index
	}


    /**
     * Like dispatchSummary but with no date limit and no search, covering orders in any of the
     * given dispatch ids. Each product also collects its distinct dispatch ids, and price and
     * product stay 0.0 and null.
     */
    override fun dispatchSummaryAll(providerId: Long, dispatchIds: List<Long>): MutableList<DDispatchSummary> {
        var result = mutableListOf<DDispatchSummary>()
        val orders = getOrder()
            .query()
            .equal(EOrder_.providerId, providerId)
            .and()
            .`in`(EOrder_.dispatchId, dispatchIds.toLongArray())
            .build().find()

        for (order in orders) {
            productOrdersList(order.id).forEach { productOrder ->

                val indexSummary: Int = result.indexOfFirst { item-> item.id == productOrder.productId }
                if (indexSummary == -1){
                    result.add(
                        DDispatchSummary(
                            productOrder.productId,
                            productOrder.name,
                            productOrder.barCode,
                            productOrder.quantity,
                            0.0,
                            null,
                            mutableListOf(order.orderId),
                            mutableListOf(order.dispatchId),
                            productOrder.image,
                            ),
                            )
                }else{
                    result[indexSummary].count += productOrder.quantity
                    if (result[indexSummary].orderIds.indexOf(order.orderId) == -1)
                        (result[indexSummary].orderIds as ArrayList<Long>).add(order.orderId)
                    if (result[indexSummary].dispatchIds.indexOf(order.dispatchId) == -1)
                        (result[indexSummary].dispatchIds as ArrayList<Long>).add(order.dispatchId)
                }
            }
        }

        result.sortWith(compareBy { it.name })
        return result
    }

    /**
     * Groups the provider's orders by dispatchId, pairing each order with its product order lines.
     * Each group keeps the first order's centerOfDistribution, with null turned into "", and the
     * groups are sorted by dispatch id.
     */
    override fun summaryProductAndOrder(providerId: Long,
                                        dispatchIds: List<Long>): MutableList<DSummaryProductAndOrder> {

        var result = mutableListOf<DSummaryProductAndOrder>()
        val orders = getOrder()
            .query()
            .equal(EOrder_.providerId, providerId)
            .and()
            .`in`(EOrder_.dispatchId, dispatchIds.toLongArray())
            .build().find()

        for (order in orders) {
            val index = result.indexOfFirst { item-> item.dispatch == order.dispatchId }
            if (index == -1){
                result.add(DSummaryProductAndOrder(
                    order.dispatchId,
                    order.centerOfDistribution.orEmpty(),
                    mutableListOf(DSummaryOrder(order, productOrdersList(order.id).toMutableList()))
                ))
            }else {
                result[index].orders.add(DSummaryOrder(order, productOrdersList(order.id).toMutableList()))
            }
        }
        result.sortWith(compareBy { it.dispatch })
        return result
    }

    /**
     * Matches product order lines on the order's local key, not on its server orderId.
     */
    override fun productOrdersList(orderId: Long) =
        getProductOrder()
        .query()
        .equal(EProductOrder_.orderId, orderId)
        .build().find()

    /**
     * Aggregates the day's lines per product, adding up count and amount; price comes from the
     * first line. The name prefers the local product's productName, and the search follows the
     * same first-seen rule as dispatchSummary but only checks barcode, name and id.
     */
    override fun dispatchInvoice(providerId: Long,
                                 dispatchId: Long,
                                 date: Date,
                                 search: String): MutableList<DDispatchInvoice> {
        val result = mutableListOf<DDispatchInvoice>()
        val orders = dispatch(providerId, dispatchId, date)

        for (order in orders) {
            productOrdersList(order.id).forEach { productOrder ->
                val index = dispatchInvoiceIndexOf(result, productOrder)
                if (index == -1){
                    DDispatchInvoice().apply {
                        id = productOrder.productId
                        name = productByStoreId(productOrder.productId)?.productName ?: productOrder.name
                        barcode = productOrder.barCode
                        count += productOrder.quantity
                        price = productOrder.price
                        amount += productOrder.amount
                    }.let {
                        // Kept only when the search is empty or matches its barcode, name or id
                        if (search.isNotEmpty()){
                            if (it.barcode.toLowerCase().contains(search.toLowerCase())) result.add(it)
                            else if (it.name.toLowerCase().contains(search.toLowerCase())) result.add(it)
                            else if (it.id.toString().toLowerCase().contains(search.toLowerCase())) result.add(it)
                        }else if (search.isEmpty()) result.add(it)
                    }
                }else{
                    result[index].count += productOrder.quantity
                    result[index].amount += productOrder.amount
                }
            }
        }

        result.sortWith(compareBy { it.name })
        return result
    }

    // Index of the last invoice for the product, or -1
    private fun dispatchInvoiceIndexOf(arrays: List<DDispatchInvoice>, productOrder: EProductOrder): Int {
        var index = -1
        arrays.forEachIndexed { i, dDispatch ->
            if (dDispatch.id == productOrder.productId) index = i
        }
        return index
    }

    /**
     * Groups the day's orders by distributorName as a string, where null becomes "null". A group
     * is created only when an order passes the search, and other orders join an existing group
     * under the same test; product summaries are built afterwards from the kept orders only.
     */
    override fun dispatchOrders(providerId: Long,
                                dispatchId: Long,
                                date: Date,
                                search: String): MutableList<DDispatchOrder>{
        val result = mutableListOf<DDispatchOrder>()
        val orders = dispatch(providerId, dispatchId, date)

        for (order in orders) {
            val index = distributorIndexOf(result, order.distributorName.toString())
            if (index == -1){
                val dispatchOrder = DDispatchOrder(
                    distributor = order.distributorName.toString(),
                    province = order.province,
                    municpality = order.municipality,
                    orders = mutableListOf(order),
                )

                if (search.isNotEmpty() && searchOrder(search, order)) result.add(dispatchOrder)
                else if (search.isEmpty()) result.add(dispatchOrder)
            }else {
                if (search.isNotEmpty() && searchOrder(search, order)) (result[index].orders as ArrayList<EOrder>).add(order)
                else if (search.isEmpty()) (result[index].orders as ArrayList<EOrder>).add(order)
            }
        }

        // Summaries are built per group, so the same product in two distributor groups gets a
        // separate total in each; this overload does not copy weight.
        result.forEach { dOrder -> dOrder.orders.forEach { order ->

            productOrdersList(order.id).forEach { or ->

                val indexSummary = dispatchSummaryIndexOf(dOrder.summary, or)
                if (indexSummary == -1) {
                    val summary = DDispatchSummary(image = or.image).apply {
                        id = or.productId
                        barcode = or.barCode
                        name = or.name
                        count += or.quantity
                        product = productByStoreId(or.productId)
                    }
                    (dOrder.summary as ArrayList<DDispatchSummary>).add(summary)
                } else {
                    dOrder.summary[indexSummary].count += or.quantity
                }
            }
        }}
        return result
    }

    /**
     * Same grouping over every order in the given dispatch ids, with no date or search filter, and
     * each summary also takes weight from its first line.
     */
    override fun dispatchOrders(providerId: Long,
                                dispatchIds: List<Long>): MutableList<DDispatchOrder> {

        val result = mutableListOf<DDispatchOrder>()
        val orders = getOrder()
            .query()
            .equal(EOrder_.providerId, providerId)
            .and()
            .`in`(EOrder_.dispatchId, dispatchIds.toLongArray())
            .build().find()

        for (order in orders) {
            val index = distributorIndexOf(result, order.distributorName.toString())
            if (index == -1){
                result.add(DDispatchOrder(
                    distributor = order.distributorName.toString(),
                    province = order.province,
                    municpality = order.municipality,
                    orders = mutableListOf(order)
                ))
            }else {
                (result[index].orders as ArrayList<EOrder>).add(order)
            }
        }

        result.forEach { dOrder -> dOrder.orders.forEach { order ->

         productOrdersList(order.id).forEach { or ->

             val indexSummary = dispatchSummaryIndexOf(dOrder.summary, or)
             if (indexSummary == -1) {
                 val summary = DDispatchSummary(image = or.image).apply {
                     id = or.productId
                     barcode = or.barCode
                     name = or.name
                     weight = or.weight
                     count += or.quantity
                     product = productByStoreId(or.productId)
                 }
                 (dOrder.summary as ArrayList<DDispatchSummary>).add(summary)
             } else {
                 dOrder.summary[indexSummary].count += or.quantity
             }
             }
         }
        }

        return result
    }

    /**
     * Tests the search case-insensitively against distributor name, province, orderId and
     * municipality, then against product line names. The product lines are loaded only when the
     * earlier fields fail, and an empty search matches every order.
     */
    private fun searchOrder(search: String, order: EOrder): Boolean {

        if (search.isEmpty()) return true
        else if (order.distributorName.toString().toLowerCase().contains(search.toLowerCase()))
            return true
        else if (order.province.toLowerCase().contains(search.toLowerCase()))
            return true
        else if (order.orderId.toString().toLowerCase().contains(search.toLowerCase()))
            return true
        else if (order.municipality.toLowerCase().contains(search.toLowerCase()))
            return true
        else {
            var found = false
            productOrdersList(order.id).forEach { productOrder ->
                if (productOrder.name.toLowerCase().contains(search.toLowerCase()))
                    found = true
            }
            return found
        }
    }





    // Index of the last order whose distributor matches, or -1
    private fun distributorIndexOf(arrays: List<DDispatchOrder>, string: String): Int {
        // Returns the last group whose distributor equals string, or -1; the grouping keeps
        // distributors unique, so at most one can match.
        var location = -1
        arrays.forEachIndexed { index, element ->
            if (element.distributor == string) {
                location = index
            }
        }
        return location
    }

    /**
     * Stamps the current time as confirmDate on each of the day's orders, one put per order;
     * afterwards dispatchState returns true for that dispatch and day.
     */
    override fun closeDispatch(providerId: Long, dispatchId: Long, date: Date) {///Confirmar las ordenes y no la despachada
        dispatch(providerId, dispatchId, date).forEach {
            it.confirmDate = Date()
            getOrder().put(it)
        }
    }

    /**
     * Deletes each order's product lines before the order itself, limited to the provider,
     * dispatch and day.
     */
    override fun removerDispatch(providerId: Long, dispatchId: Long, date: Date) {
        dispatch(providerId, dispatchId, date).forEach { order ->
            productOrdersList(order.id).forEach { getProductOrder().remove(it) }
            getOrder().remove(order)
        }
    }

    /**
     * The order matching provider, dispatch and server orderId, or null.
     */
    override fun getOrder(providerId: Long, dispatchId: Long, orderId: Long): EOrder? {
        return getOrder().query()
            .equal(EOrder_.providerId, providerId)
            .and()
            .equal(EOrder_.dispatchId, dispatchId)
            .and()
            .equal(EOrder_.orderId, orderId)
            .build().findFirst()
    }

    /**
     * True when no orders are stored for any provider.
     */
    override fun dispatchIsEmpty(): Boolean {
        return getOrder().all.isEmpty()
    }

    /**
     * True when the provider has no stored orders.
     */
    override fun dispatchIsEmpty(providerId: Long): Boolean {
        return getOrder().query()
            .equal(EOrder_.providerId, providerId)
            .build().find().isEmpty()
    }

    /**
     * Removes every order and product order line for all providers.
     */
    override fun deleteAllDispatch() {
        getOrder().removeAll()
        getProductOrder().removeAll()
    }

    /**
     * Counts how many whole combos the module stocks allow. Each module's stock comes from the
     * local product with its prodId as storeId, 0 when missing; prodId!! throws when null.
     */
    override fun combinationCountModule(p: EProduct): Int {
        val stockProductModule = arrayListOf<Int>()
        for (module in p.modules) {
            val product = productByStoreId(module.prodId!!)
            if (product != null) {
                stockProductModule.add(product.stock)
            } else {
                stockProductModule.add(0)
            }
        }
        var cantCombination = 0
        var ciclo = true
        // Returns 0 when no module has a quantity above 0, which includes having no modules at
        // all; otherwise every round would succeed and the loop below would never end.
        if (p.modules.none { it.productQty.toInt() > 0 }) return 0

        // Each round takes one combo's quantities from every stock; for stocks [7, 3] and
        // quantities [2, 1] the rounds leave [5, 2], [3, 1] and [1, 0], the fourth fails and the
        // result is 3. Quantities are truncated with toInt, so 1.5 counts as 1.
        while (ciclo) {
            var contCombination = 0
            for (moduleIndex in p.modules.indices) {
                val rest = stockProductModule[moduleIndex] - p.modules[moduleIndex].productQty.toInt()
                if (rest >= 0) {//Si el resultado es mayor o igual que cero es valido
                    stockProductModule[moduleIndex] -= p.modules[moduleIndex].productQty.toInt()
                    contCombination++
                } else {//Si no se restan las unidades restantes y se cumple el ciclo
                    // A short module has its stock zeroed and the counter decreased, so the round
                    // cannot reach modules.size and the loop stops.
                    stockProductModule[moduleIndex] = 0
                    contCombination--
                }

            }// se termina de calcular una combinacion

            if (contCombination == p.modules.size) {
                cantCombination += 1//Se completo una combinacion valida
            } else {
                ciclo = false
            }
        }//Terminar el while

        return cantCombination
    }

    /**
     * Matches every order with this server orderId, whatever the provider. Status 2 removes those
     * orders; any other value is saved as their status.
     */
    override fun upOrderStatus(orderId: Long, status: Long) {
        val list = getOrder().query().equal(EOrder_.orderId, orderId).build().find()
        Logger.e("upOrderStatus: " + list.size)
        list.forEach{entity ->
            when(status){
                2L->{
                    getOrder().remove(entity)
                }
                else->{
                    entity.status = status.toInt()
                    getOrder().put(entity)
                }
            }
        }
    }

    /**
     * Keeps the ids whose orders for that day are not all confirmed; an id with no orders that day
     * counts as closed and is left out.
     */
    override fun dispatchOpened(ids: List<Long>, providerId: Long, date: Date): MutableList<Long> {
        val listId = arrayListOf<Long>()
        ids.forEach {
            if (!dispatchState(providerId, it, date)) {
                listId.add(it)
            }
        }
        return listId
    }

    override fun provinceAll(): List<EProvince> {
        // A fixed list of province ids loaded in a single multi-get.
        val longs = longArrayOf(1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L, 9L, 10L, 11L, 12L, 13L, 14L, 4272L, 4273L)
        return getProvince().get(longs)
    }

    /**
     * Overwrites the product's stock and movement counters with the given values. primaryKey must
     * exist, since get returns null for an unknown key and the first assignment then throws.
     */
    override fun replenishManual(primaryKey:Long,totalStock:Int, openedDispatch: Int, paymentPending:Int,pending:Int,reserved: Int, declined: Int, availableQuantityUpdated:Int){
        val res=getProduct().get(primaryKey)
        res.totalStock=totalStock
        res.dispatch=openedDispatch
        res.paymentPending=paymentPending
        res.process=pending
        res.reserve=reserved
        res.declined=declined
        res.stock=availableQuantityUpdated
        getProduct().put(res)
    }

    /**
     * Matches the product by storeId equal to idProduct. stock keeps its value when the payload
     * has none, while totalStock is set to the payload value or null and defaultReplenish falls
     * back to false.
     */
    override fun disableReplenishAutomatic(replenish: DReplenish){
        val product = productBox!!.query().equal(EProduct_.storeId, replenish.idProduct!!.toLong()).build().findFirst()
        if( product!=null){
            product.stock = replenish.product?.stock?:product.stock
            product.totalStock = replenish.product?.replacementData?.totalStock
            product.defaultReplenish = replenish.product?.replacementData?.replenishAutomatic ?: false

            productBox!!.put(product)
        }
    }


    /**
     * Nothing happens when no product has this storeId. Otherwise one of two paths updates the
     * counters, and the product is saved at the end even when neither path applies.
     */
    override fun enableReplenishAutomatic(replenish: DReplenish, productId:Long){
        val product = productBox!!.query().equal(EProduct_.storeId, productId).build().findFirst()

        if( product!=null){

            // When replenishment info is present and replacement is true, all counters, totalStock
            // and the automatic flag are copied directly from the payload.
            if( replenish.replenishment?.replenishedInfo!=null && replenish.replenishment.replacement ){

                product.stock=replenish.replenishment.replenishedInfo.availableQuantityUpdated
                product.declined=replenish.replenishment.replenishedInfo.declined
                product.paymentPending=replenish.replenishment.replenishedInfo.paymentPending
                product.process=replenish.replenishment.replenishedInfo.pending
                product.reserve=replenish.replenishment.replenishedInfo.reserved
                product.dispatch=replenish.replenishment.replenishedInfo.openedDispatch
                product.totalStock=replenish.replenishment.replenishedInfo.totalStock
                product.defaultReplenish = replenish.product?.replacementData?.replenishAutomatic ?: false


                Logger.e("Save Replenish Automatic - ya tenia reposicion")
            }else {

                // Otherwise the update needs replacementData, and the product's stock must then be
                // present, since stock!! throws when it is null.
                if(replenish.product?.replacementData!=null) {

                    product.stock = replenish.product?.stock!!

                   // An explicit false for replenishAutomatic turns the flag off and copies
                   // totalStock; a missing totalStock instead sets the flag from the payload and
                   // clears totalStock.
                   if(replenish.product?.replacementData?.replenishAutomatic!=null&&replenish.product?.replacementData?.replenishAutomatic==false) {
                       product.defaultReplenish = false
                       product.totalStock = replenish.product?.replacementData?.totalStock
                   }else if(replenish.product?.replacementData?.totalStock==null) {
                       product.defaultReplenish = replenish.product?.replacementData?.replenishAutomatic?:false
                       product.totalStock =null
                   }

                    // Replenishment info, when present, overrides stock and the movement counters
                    // before the total is computed.
                    if(replenish.replenishment?.replenishedInfo!=null) {
                            product.stock = replenish.replenishment?.replenishedInfo?.availableQuantityUpdated!!.toInt()
                            product.declined = replenish.replenishment?.replenishedInfo?.declined!!.toInt()
                            product.paymentPending = replenish.replenishment?.replenishedInfo?.paymentPending!!.toInt()
                            product.process = replenish.replenishment?.replenishedInfo?.pending!!.toInt()
                            product.reserve = replenish.replenishment?.replenishedInfo?.reserved!!.toInt()
                            product.dispatch = replenish.replenishment?.replenishedInfo?.openedDispatch!!.toInt()
                    }
                    // totalStock becomes stock plus all movement counters, replacing any value set
                    // just above: stock 10, declined 1, paymentPending 2, process 3, reserve 4 and
                    // dispatch 0 give 20.
                    val dependences = product.declined + product.paymentPending + product.process
                    val dependences1 = product.reserve + product.dispatch
                    product.totalStock = product.stock+dependences+dependences1

                    Logger.e("No tenia reposicion hay que hacer los calculos")
                }
            }
            productBox!!.put(product)
        }
    }


    /**
     * Each kind is saved under its server id, one put per entry, so sending the same id again
     * overwrites that row.
     */
    override fun addConservationKind(p: List<DConservationKind>) {
        for (u in p) {
            conservationBox!!.put(EConservations(u.id,u.name))
        }
    }

    /**
     * Every stored conservation kind.
     */
    override fun conservationKinds(): List<EConservations> {
        return conservationBox!!.all

    }
}
