/*
 * Gson-mapped pairing of a product's minimumStock with its optional order-movement counts in
 * DProductOrderMovements.
 */
package com.android.provider.kotlin.persistence.domain.product

import com.google.gson.annotations.SerializedName

data class DOrderMovements(
    @SerializedName("minimumStock") val minimumStock: Int,
    @SerializedName("productOrderMovements") val productOrderMovements: DProductOrderMovements?,
)
