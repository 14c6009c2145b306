package com.android.provider.kotlin.persistence.entity.origin

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToOne

@Entity
data class EProductOrderMovement(
    @Id
    var id: Long = 0L,
    var storeId: Int,
    var barCode: String,
    var price: Double,
    var distributorName: String,
    var productId: Long = 0L,
    var orderMovementId: Long = 0L,
    var quantity: Int = 0
  ) {
  /**
   * product is not a constructor parameter; it starts empty and is set after construction.
   */
  @JvmField @Transient @Suppress("PropertyName") var __boxStore: io.objectbox.BoxStore? = null
  @JvmField var product: ToOne<EProduct> = ToOne(this, EProductOrderMovement_.product)
}
