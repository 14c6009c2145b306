/*
 * Holds eight integer counts that Gson maps from JSON, one property for each key named in its
 * SerializedName annotation.
 */
package com.android.provider.kotlin.persistence.domain.product

import com.google.gson.annotations.SerializedName

/**
 * Being a data class, its equality and hashCode compare all eight counts.
 */
data class DReplenishedInfo(
    @SerializedName("availableQuantityUpdated")
    val availableQuantityUpdated: Int,
    @SerializedName("declined")
    val declined: Int,
    @SerializedName("paymentPending")
    val paymentPending: Int,
    @SerializedName("pending")
    val pending: Int,
    @SerializedName("reserved")
    val reserved: Int,
    @SerializedName("openedDispatch")
    val openedDispatch: Int,
    @SerializedName("totalReplenishedProducts")
    val totalReplenishedProducts: Int,
    @SerializedName("totalStock")
    val totalStock: Int,
)
