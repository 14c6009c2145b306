package com.android.provider.kotlin.persistence.entity.log

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToOne
import java.util.Date

/**
 * Id 0 means not yet stored; ObjectBox assigns one on put.
 */
@Entity
data class ELogOpportunity (
        @Id
        var id: Long = 0,
        var newPriceProv: Double = 0.0,
        var oldPriceProv: Double = 0.0,
        var newSalePrice: Double = 0.0,
        var oldSalePrice: Double = 0.0,
        var initialDate: Date = Date(),
        var endDate: Date = Date(),
        var adminType: Boolean = false
){
    /**
     * The relation is created empty with the entity; ObjectBox attaches it to the store on put and get.
     */
    @JvmField @Transient @Suppress("PropertyName") var __boxStore: io.objectbox.BoxStore? = null
    @JvmField var product: ToOne<ELogProduct> = ToOne(this, ELogOpportunity_.product)
}
