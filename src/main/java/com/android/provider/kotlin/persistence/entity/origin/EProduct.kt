/*
 * Persists a product for ObjectBox, including localized names and descriptions, prices, stock
 * limits, status flags, and links to images, distributors, resources, modules, opportunities,
 * categories and a provider. Plain columns live in the data class constructor. Relations are
 * declared as ToMany and ToOne fields bound to EProduct_ property info. ObjectBox fills __boxStore
 * when the object is put or read, so the relations can load their targets from that store.
 */
package com.android.provider.kotlin.persistence.entity.origin

import io.objectbox.annotation.Backlink
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.relation.ToMany
import io.objectbox.relation.ToOne

/**
 * An id of 0 makes ObjectBox assign a new id on put. storeId, updateAt and kind are indexed for
 * queries. Because this is a data class, equals, hashCode and copy use only the constructor
 * properties, so relation fields and __boxStore never affect equality, and a copy starts with
 * fresh relation fields.
 */
@Entity
data class EProduct(
    @Id var id: Long = 0,
    @Index var storeId: Long = -1,
    var productName: String = "",
    var barCode: String = "",
    var productNameEs: String = "",
    var productNameEn: String = "",
    var descriptionEs: String = "",
    var descriptionEn: String = "",
    var price: Double = 0.0,
    var priceReference: Double = 0.0,
    var salePrice: Double = 0.0,
    var referenceSalePrice: Double = 0.0,
    var brand: String = "",
    var keywordEs: String = "",
    var keywordEn: String = "",
    var stock: Int = 0,
    var serverStatus: Int = -1,
    @Index var updateAt: Long? = null,
    var distributorId: Long = 0L,
    var isSold: Boolean = false,
    var minimumPurchase: Int = 1,
    var active: Boolean = true,
    var available: Boolean = true,
    var minStock: Int = 1,
    var maxStock: Int = 1,
    var topStock: Int = 1,
    var minimumInventory: Int = 0,
    var reserve: Int = 0,
    var process: Int = 0,
    var dispatch: Int = 0,
    var showVoucherDescription: Boolean = false,
    var cost: Double = 0.0,
    var onlyCombo: Boolean = false,
    var old: Boolean = false,
    var weight: Double = 0.0,
    var descriptorId: Long = 0,
    var descriptorName: String = "",
    var declined: Int = 0,
    var paymentPending: Int = 0,
    @Index var kind: Long = 0,
    var totalStock: Int? = null,
    var defaultReplenish: Boolean = false,
    var deliveryDate: Boolean = false
) {
    // One-to-many relation to EImage
    @JvmField @Transient @Suppress("PropertyName") var __boxStore: io.objectbox.BoxStore? = null
    /**
     * This backlink stores nothing in EProduct; its contents come from each EImage whose product
     * relation points here, so links are changed on the EImage side. alternativeCategories below
     * works the same way through EAlternativeCategory's productId.
     */
    @Backlink(to = "product") @JvmField var galleries: ToMany<EImage> = ToMany(this, EProduct_.galleries)
    // Many-to-many relation to EDistributor
    @JvmField var provinces: ToMany<EDistributor> = ToMany(this, EProduct_.provinces)
    // Many-to-many relation that supports EResource
    @JvmField var resources: ToMany<EResource> = ToMany(this, EProduct_.resources)
    // Many-to-many relation that supports EModule
    @JvmField var modules: ToMany<EModule> = ToMany(this, EProduct_.modules)
    // Many-to-many relation that supports EOpportunity
    @JvmField var opportunities: ToMany<EOpportunity> = ToMany(this, EProduct_.opportunities)
    // One-to-many relation to EAlternativeCategory
    @Backlink(to = "productId") @JvmField var alternativeCategories: ToMany<EAlternativeCategory> = ToMany(this, EProduct_.alternativeCategories)

    // Many-to-one relation that supports EProvider
    @JvmField var provider: ToOne<EProvider> = ToOne(this, EProduct_.provider)
    // Many-to-one relation that supports EConservations
    @JvmField var conservation: ToOne<EConservations> = ToOne(this, EProduct_.conservation)
    // Many-to-one relation that supports ECategory
    @JvmField var category: ToOne<ECategory> = ToOne(this, EProduct_.category)

}
