/*
 * ObjectBox entity recording, over a start and end date, a product's name, barcode, stock, amount
 * and cost and sales prices, with ToOne links to an EProduct and an EProvider.
 */
package com.android.provider.kotlin.persistence.entity.origin

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToOne
import java.util.Date

@Entity
data class EEarnings(
    @Id var id: Long = 0L,
    var start: Date? = null,
    var end: Date? = null,
    var productId: Long = 0L,
    var name: String = "",
    var stock: Int = 0,
    var amount: Float = 0f,
    var costPrice: Float = 0f,
    var salesPrice: Float = 0f,
    var barCode: String = ""
) {
    @JvmField @Transient @Suppress("PropertyName") var __boxStore: io.objectbox.BoxStore? = null
    @JvmField var product: ToOne<EProduct> = ToOne(this, EEarnings_.product)
    @JvmField var provider: ToOne<EProvider> = ToOne(this, EEarnings_.provider)
}
