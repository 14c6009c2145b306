/*
 * Stores a quantity and price for one EProduct in ObjectBox; prodId is a plain column, separate
 * from the product relation.
 */
package com.android.provider.kotlin.persistence.entity.origin

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToOne

@Entity
data class EModule(
    @Id(assignable = true) var id: Long = 0L,
    var prodId: Long? = null,
    var productQty: Float = 0f,
    var productPrice: Float = 0f,
    var presentation:Long = -1
) {
    /**
     * Outside the constructor, so equals and copy skip it.
     */
    @JvmField @Transient @Suppress("PropertyName") var __boxStore: io.objectbox.BoxStore? = null
    @JvmField var product: ToOne<EProduct> = ToOne(this, EModule_.product)
}
