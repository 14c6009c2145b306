/*
 * Gson maps an ordered product from the JSON keys ID, CODE, PRICE and QUANTITY, plus a nested
 * DGQDistributor, onto read-only properties of the same names.
 */
package com.android.provider.kotlin.persistence.domain.product.graphql.product

import com.google.gson.annotations.SerializedName

data class DGQProductOrder(
    @SerializedName(value = "ID")
    val ID: Int,
    @SerializedName(value = "CODE")
    val CODE: String,
    @SerializedName(value = "PRICE")
    val PRICE: Double,
    @SerializedName(value = "DISTRIBUTOR")
    val DISTRIBUTOR: DGQDistributor,
    @SerializedName(value = "QUANTITY")
    val QUANTITY: Int
) {
}
