/*
 * Gson-mapped payload that holds a list of products and a status code, which defaults to 200 when
 * the object is built in Kotlin without one.
 */
package com.android.provider.kotlin.persistence.domain.product

import com.google.gson.annotations.SerializedName

data class DProductOutStocks(
    @SerializedName("code") var code: Int = 200,
    @SerializedName("products")
    var products: List<DProduct>
)
