/*
 * ObjectBox entity recording one sale, copying product id, name and stock as plain values, keeping
 * cost, provider price, import, sale price and gain as Float, plus an optional creation date.
 */
package com.android.provider.kotlin.persistence.entity.origin

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToOne
import java.util.Date

@Entity
data class ESale(
    @Id var id: Long = 0L,
    var productId: Long = 0,
    var productName: String = "",
    var stock: Long = 0,
    var priceCost: Float = 0f,
    var priceProvider: Float = 0f,
    var importProvider: Float = 0f,
    var priceProviderSale: Float = 0f,
    var gain: Float = 0f,
    var created: Date? = null
) {
    // Set up in the constructor by the ObjectBox transformer
    @JvmField @Transient @Suppress("PropertyName") var __boxStore: io.objectbox.BoxStore? = null
    /**
     * Relation to the provider who made this sale.
     */
    @JvmField var provider: ToOne<EProvider> = ToOne(this, ESale_.provider)
    /**
     * Relation to the sold product, stored alongside the copied productName.
     */
    @JvmField var product: ToOne<EProduct> = ToOne(this, ESale_.product)
}
