/*
 * Holds stock and provider-price details that Gson decodes from a JSON object. Each property is
 * bound to a snake_case key through @SerializedName.
 */
package com.android.provider.kotlin.persistence.domain.product.graphql.product

import com.google.gson.annotations.SerializedName

data class DGQOtherInfo(
    @SerializedName("available_quantity")
    val quantity: Int,
    @SerializedName("minimal_shipping")
    val minimumPurchase: Int,
    @SerializedName("price_prov_ref")
    val priceProvRef: Double,
    @SerializedName("price_prov")
    val priceProv: Double,
    @SerializedName("quantity_update_at")
    val updateAt: Int,
)
