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
   * Reading product before it is assigned throws UninitializedPropertyAccessException, because it
   * is not a constructor parameter.
   */
  lateinit var product: ToOne<EProduct>
}
