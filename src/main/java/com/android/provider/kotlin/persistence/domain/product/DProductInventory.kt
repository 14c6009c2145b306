/*
 * Gson-mapped stock counts for one product, split into quantity, reserved, dispatched and
 * inProcess, with a quantity timestamp and a state code.
 */
package com.android.provider.kotlin.persistence.domain.product

import com.google.gson.annotations.SerializedName

/**
 * The JSON key fldidproduct fills productId and estado fills state. Every parameter has a default,
 * so the count fields start at 0 rather than null.
 */
data class DProductInventory(
    @SerializedName("fldidproduct") var productId: Long? = null,
    @SerializedName("quantity") var quantity: Long = 0,
    @SerializedName("reserved") var reserved: Long = 0,
    @SerializedName("dispatched") var dispatched: Long = 0,
    @SerializedName("inProcess") var inProcess: Long = 0,
    @SerializedName("quantityUpdatedAt") var quantityUpdatedAt: Long? = null,
    @SerializedName("estado") var state: Int? = null
)
