package com.android.provider.kotlin.persistence.entity.origin

import io.objectbox.annotation.Backlink
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.relation.ToMany
import io.objectbox.relation.ToOne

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
    @Backlink(to = "product") lateinit var galleries: ToMany<EImage>
    // Many-to-many relation to EDistributor
    lateinit var provinces: ToMany<EDistributor>
    // Many-to-many relation that supports EResource
    lateinit var resources: ToMany<EResource>
    // Many-to-many relation that supports EModule
    lateinit var modules: ToMany<EModule>
    // Many-to-many relation that supports EOpportunity
    lateinit var opportunities: ToMany<EOpportunity>
    // One-to-many relation to EAlternativeCategory
    @Backlink(to = "productId") lateinit var alternativeCategories: ToMany<EAlternativeCategory>

    // Many-to-one relation that supports EProvider
    lateinit var provider: ToOne<EProvider>
    // Many-to-one relation that supports EConservations
    lateinit var conservation: ToOne<EConservations>
    // Many-to-one relation that supports ECategory
    lateinit var category: ToOne<ECategory>

}
