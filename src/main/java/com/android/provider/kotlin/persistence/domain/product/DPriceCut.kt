/*
 * Gson-mapped price for one product, read from the capitalized JSON keys ProductId and Price.
 */
package com.android.provider.kotlin.persistence.domain.product

import com.google.gson.annotations.SerializedName

data class DPriceCut(
    @SerializedName("ProductId") var productId: Long? = null,
    @SerializedName("Price") var price: Double? = null,
)
