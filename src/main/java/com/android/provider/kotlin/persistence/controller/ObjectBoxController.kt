package com.android.provider.kotlin.persistence.controller

import android.content.Context
import com.android.provider.kotlin.persistence.entity.MyObjectBox
import com.android.provider.kotlin.persistence.entity.log.ELogAlternativeCategory
import com.android.provider.kotlin.persistence.entity.log.ELogChange
import com.android.provider.kotlin.persistence.entity.log.ELogDistributor
import com.android.provider.kotlin.persistence.entity.log.ELogImage
import com.android.provider.kotlin.persistence.entity.log.ELogModule
import com.android.provider.kotlin.persistence.entity.log.ELogOpportunity
import com.android.provider.kotlin.persistence.entity.log.ELogProduct
import com.android.provider.kotlin.persistence.entity.log.ELogResource
import com.android.provider.kotlin.persistence.entity.origin.EAlternativeCategory
import com.android.provider.kotlin.persistence.entity.origin.ECategory
import com.android.provider.kotlin.persistence.entity.origin.EConservations
import com.android.provider.kotlin.persistence.entity.origin.EDistributor
import com.android.provider.kotlin.persistence.entity.origin.EDistributorChildren
import com.android.provider.kotlin.persistence.entity.origin.EEarnings
import com.android.provider.kotlin.persistence.entity.origin.EImage
import com.android.provider.kotlin.persistence.entity.origin.EModule
import com.android.provider.kotlin.persistence.entity.origin.EOpportunity
import com.android.provider.kotlin.persistence.entity.origin.EOrder
import com.android.provider.kotlin.persistence.entity.origin.EOrderMovement
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.persistence.entity.origin.EProductOrder
import com.android.provider.kotlin.persistence.entity.origin.EProductOrderMovement
import com.android.provider.kotlin.persistence.entity.origin.EProduct_
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.persistence.entity.origin.EProviderChildren
import com.android.provider.kotlin.persistence.entity.origin.EProvider_
import com.android.provider.kotlin.persistence.entity.origin.EProvince
import com.android.provider.kotlin.persistence.entity.origin.EResource
import com.android.provider.kotlin.persistence.entity.origin.ESale
import com.android.provider.kotlin.persistence.entity.origin.ESite
import com.android.provider.kotlin.persistence.entity.origin.EUserInfo
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.common.Utils
import io.objectbox.Box
import io.objectbox.BoxStore

/**
 * Sets up the ObjectBox store and its boxes, and provides box accessors,
 * session handling and inventory counts.
 */
class ObjectBoxController(con: Context):
    IObjectBoxController {
    private var context: Context = con
    private var store: BoxStore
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
        // Builds the store from the application context rather than the context passed in, so the
        // store is not tied to a shorter-lived component such as an activity.
        store = MyObjectBox.builder()
            .androidContext(context.applicationContext)
            .build()

        // Every box is fetched once here and reused by the getters below. All lateinit fields are
        // assigned before the constructor returns, so no getter can hit an uninitialized property.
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

    override fun getProvince(): Box<EProvince> {
        return provinceBox
    }

    override fun getCategory(): Box<ECategory> {
        return categoryBox
    }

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
    override fun resetSession() {
        // Only the first provider flagged as in session is cleared. If several were flagged, the
        // rest keep the flag.
        val previousSession = providerBox.query().equal(EProvider_.session, true).build().findFirst()
        if (previousSession != null) {
            previousSession.session = false
            providerBox.put(previousSession)
        }
    }
    override fun switchSession(email: String) {
        // Clearing first matters. If the new provider were flagged before resetSession ran, the
        // reset could find and clear that same provider. When the email matches the current
        // session holder, the flag is cleared and then set again.
        this.resetSession()
        val newSession = providerBox.query().equal(EProvider_.email, email).build().findFirst()
        // An unknown email leaves no provider in session, since the old one was already cleared.
        if (newSession != null) {
            newSession.session = true
            providerBox.put(newSession)
        }
    }
    override fun session(): EProvider? {
        // Returns null when no provider is flagged. With several flagged, only the first one found
        // is returned.
        return providerBox.query().equal(EProvider_.session, true).build().findFirst()
    }
    // Ends the current session and passes it on to another provider that still has a token.
    override fun closedSession(): Boolean {
        // Callers need an active session here, because current is later asserted non-null. current
        // and previous are found by the same query, so they are the same provider.
        val current = this.session()
        val previous = providerBox.query().equal(EProvider_.session, true).build().findFirst()
        if (previous != null) {
            previous.session = false
            // Clearing the token, together with the id check below, keeps the provider being
            // logged out from being picked as the next session.
            previous.token = ""
            providerBox.put(previous)
        }
        // Picks the first other provider whose token is not empty. With several candidates, which
        // one wins depends on query order.
        val next = providerBox.query().notEqual(EProvider_.token, "").and().notEqual(EProvider_.id,
            current!!.id).build().findFirst()
        if (next != null) {
            next.session = true
            providerBox.put(next)
            // Returns true only when the session was handed to another provider. Returns false
            // when none qualifies, in which case no provider keeps the session.
            return true
        }
        return false
    }
    override fun getInventory(providerId: Long): Int {
        // The total is the sum of four separate counts, one per status group.
        return getPublicInventory(providerId) + getSolOutInventory(providerId) + getReviewInventory(providerId) + getSoloComboInventory(providerId)
    }
    override fun getMinimumInventory(providerId: Long): Int {
        // Disabled products are left out, and the count covers only the given provider.
        val products = productBox.query().notEqual(EProduct_.serverStatus, Utils.STATUS_DISABLE).and().equal(EProduct_.providerId, providerId).build().find()
        var count = 0
        for (p in products) {
            // Counts products that are in stock but at or below their minimum, skipping any that
            // have modules. For example, with a minimum of 5, stock 5 counts, while stock 0 or
            // stock 6 does not.
            if (p.stock > 0 && p.stock <= p.minimumInventory && p.modules.isEmpty()){
                count++
            }
        }
        return count
    }
    override fun getPublicInventory(providerId: Long): Int {
        // Keeps only the given provider's products whose server status is public, then counts them
        // through countProductOtherThanModules.
        val products = productBox.query().notEqual(EProduct_.serverStatus, Utils.STATUS_DISABLE).and().equal(EProduct_.serverStatus, Utils.STATUS_PUBLIC).and().equal(EProduct_.providerId, providerId).build().find()
        return countProductOtherThanModules(products)
    }

}
