/*
 * Gson-mapped replenishment settings for a product, covering total stock, automatic replenishment,
 * replenishment by minimum quantity and replenishment by minutes.
 */
package com.android.provider.kotlin.persistence.domain.product

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a key missing from the JSON leaves that property null and callers
 * must check it before use.
 */
data class DReplacementData(
    @SerializedName("replenishAutomatic")
    val replenishAutomatic: Boolean?,
    @SerializedName("totalStock")
    val totalStock: Int?,
    @SerializedName("replenishByMinQty")
    val replenishByMinQty: Boolean?,
    @SerializedName("qtyToReplenish")
    val qtyToReplenish: Int?,
    @SerializedName("minutesToReplenish")
    val minutesToReplenish: Int?
)
