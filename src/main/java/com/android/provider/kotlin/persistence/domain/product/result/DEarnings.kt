/*
 * Holds an earnings result: a list of DProductDispatch entries and an order count, which Gson
 * reads from the JSON key totalOrdenes into total.
 */
package com.android.provider.kotlin.persistence.domain.product.result

import com.android.provider.kotlin.persistence.domain.dispatch.DProductDispatch
import com.google.gson.annotations.SerializedName

data class DEarnings(
    @SerializedName(value = "products")
    var products: List<DProductDispatch>? = null,
    @SerializedName(value = "totalOrdenes")
    var total: Int? = null
)
