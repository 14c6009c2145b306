/*
 * One product line with price, quantity, weight and image; defaults allow an empty instance.
 */
package com.android.provider.kotlin.persistence.domain

class Products(

    var id: Long = 0,
    var barCode: String = "",
    var productName: String = "",
    var quantity: Int = 0,
    var price: Double = 0.0,
    var combo: Boolean = false,
    var distributor: String = "",
    var weight: Double = 0.0,
    var image: String = ""
)
