/*
 * Holds one product line of an order, linked to its product and order by productId and orderId,
 * with quantity, price, amount and weight.
 */
package com.android.provider.kotlin.persistence.entity.origin

/**
 * Every property has a default, so the class can also be built with no arguments.
 */
data class EProductOrder (
    var id: Long = 0L,
    var name: String = "",
    var barCode: String = "",
    var quantity: Int = 0,
    var price: Double = 0.0,
    var amount: Double = 0.0,
    var productId: Long = 0L,
    var combo: Boolean = false,
    var orderId: Long = 0L,
    var distributorName: String? = null,
    var weight: Double = 0.0,
    var image: String? = null
)
