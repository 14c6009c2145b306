/*
 * Gson model of a delivery address: a municipality string plus a nested province object.
 */
package com.android.provider.kotlin.persistence.domain.product.graphql.product

import com.google.gson.annotations.SerializedName

data class DGQDeliveryAddress(
    @SerializedName("MUNICIPALITY")
    val MUNICIPALITY: String,
    @SerializedName("PROVINCE")
    val PROVINCE: DGQProvince
)
