/*
 * A Gson-mapped replenishment result for one product, with its id, a replacement flag, any errors
 * and optional replenished details.
 */
package com.android.provider.kotlin.persistence.domain.product

import com.google.gson.annotations.SerializedName

data class DReplenishment(
    @SerializedName(value = "idProduct")
    val idProduct: Int,
    @SerializedName(value = "replacement")
    val replacement: Boolean,
    @SerializedName(value = "errors")
    val errors: List<DError> = arrayListOf(),
    @SerializedName(value = "replenishedInfo")
    val replenishedInfo: DReplenishedInfo?
)
