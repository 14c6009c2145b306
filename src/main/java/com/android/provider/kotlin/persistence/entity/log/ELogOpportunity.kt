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
     * Reading this before ObjectBox attaches the relation throws, since it is lateinit.
     */
    lateinit var product: ToOne<ELogProduct>
}
