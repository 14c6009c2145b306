/*
 * Gson-mapped counts of a product's units by order status: available, reserved, pending,
 * paymentPending, declined and openedDispatch.
 */
package com.android.provider.kotlin.persistence.domain.product

import com.google.gson.annotations.SerializedName

/**
 * Only replacementData is nullable; id and every count are declared as non-null Int values.
 */
data class DProductOrderMovements(
    @SerializedName("replacementData") val replacementData: DReplacementData?,
    @SerializedName("id") val id: Int,
    @SerializedName("availableQuantity") val availableQuantity: Int,
    @SerializedName("declined") val declined: Int,
    @SerializedName("paymentPending") val paymentPending: Int,
    @SerializedName("pending") val pending: Int,
    @SerializedName("reserved") val reserved: Int,
    @SerializedName("openedDispatch") val openedDispatch: Int
)
