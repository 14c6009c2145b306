/*
 * Gson-mapped result of a replenish request that pairs an error code and message with optional
 * product, order-movement and replenishment details.
 */
package com.android.provider.kotlin.persistence.domain.product

import com.google.gson.annotations.SerializedName

/**
 * Only error_code and error_message are declared non-null; the IDs and nested objects are
 * nullable, so callers check them before reading.
 */
data class DReplenish(
    @SerializedName("error_code")
    val error_code: Int,
    @SerializedName("error_message")
    val error_message: String,
    @SerializedName("idProduct")
    val idProduct: Int?,
    @SerializedName("idLog")
    val idLog: Int?,
    @SerializedName("product")
    val product: DReplenishProduct?,
    @SerializedName("order_movements")
    val orderMovements: DOrderMovements?,
    @SerializedName("replenishment")
    val replenishment: DReplenishment?
)
