/*
 * ObjectBox entity for a logged copy of a product, holding names, barcode, prices, stock levels
 * and server-sync state as plain columns, plus relations to images, distributors, resources,
 * modules, opportunities, alternative categories, a change entry, provider, conservation and
 * category. The relation objects are built from the generated `ELogProduct_` metadata when the
 * entity is constructed.
 */
package com.android.provider.kotlin.persistence.entity.log

import com.android.provider.kotlin.persistence.entity.origin.ECategory
import com.android.provider.kotlin.persistence.entity.origin.EConservations
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToMany
import io.objectbox.relation.ToOne

/**
 * An `id` of 0 tells ObjectBox to assign a new id on put. As a data class, `equals`, `hashCode`
 * and `copy` cover only the constructor properties, so relations never affect equality.
 */
@Entity
data class ELogProduct(
    @Id var id: Long = 0,
    var storeId: Long = -1L,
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

    var serverStatus: Int = 0,
    var updateAt: Long? = null,
    var distributorId: Long? = null,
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
    var weight: Double = 0.0,
    var deliveryDate: Boolean = false,

    ) {
    /**
     * These relation fields are created empty with the entity, as ObjectBox's build plugin would do;
     * ObjectBox attaches them to the store on put and get.
     */
    @JvmField @Transient @Suppress("PropertyName") var __boxStore: io.objectbox.BoxStore? = null
    /**
     * Relations are declared in the body, so `copy()` gives the new object fresh, empty relation
     * lists bound to itself rather than sharing these.
     */
    @JvmField var galleries: ToMany<ELogImage> = ToMany(this, ELogProduct_.galleries)
    @JvmField var provinces: ToMany<ELogDistributor> = ToMany(this, ELogProduct_.provinces)
    @JvmField var resources: ToMany<ELogResource> = ToMany(this, ELogProduct_.resources)
    @JvmField var modules: ToMany<ELogModule> = ToMany(this, ELogProduct_.modules)
    @JvmField var opportunities: ToMany<ELogOpportunity> = ToMany(this, ELogProduct_.opportunities)
    @JvmField var alternativeCategories: ToMany<ELogAlternativeCategory> = ToMany(this, ELogProduct_.alternativeCategories)
    /**
     * Each `ToOne` points to at most one target; the four below are independent single links,
     * unlike the list-valued `ToMany` fields above.
     */
    @JvmField var logProduct: ToOne<ELogChange> = ToOne(this, ELogProduct_.logProduct)
    @JvmField var provider: ToOne<EProvider> = ToOne(this, ELogProduct_.provider)
    @JvmField var conservation: ToOne<EConservations> = ToOne(this, ELogProduct_.conservation)
    @JvmField var category: ToOne<ECategory> = ToOne(this, ELogProduct_.category)
}
