/*
 * Records a price change for one EProduct in ObjectBox: old and new provider and sale prices, a
 * date range and an admin flag.
 */
package com.android.provider.kotlin.persistence.entity.origin

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToOne
import java.util.Date

/**
 * Both dates default to the moment the object is constructed unless given.
 */
@Entity
data class EOpportunity(
    @Id(assignable = true) var id: Long = 0,
    var newPriceProv: Double = 0.0,
    var oldPriceProv: Double = 0.0,
    var newSalePrice: Double = 0.0,
    var oldSalePrice: Double = 0.0,
    var initialDate: Date = Date(),
    var endDate: Date = Date(),
    var adminType: Boolean = false) {
    @JvmField @Transient @Suppress("PropertyName") var __boxStore: io.objectbox.BoxStore? = null
    @JvmField var product: ToOne<EProduct> = ToOne(this, EOpportunity_.product)
}
