/*
 * A sync payload that pairs a product list and a product inventory list with a numeric syncDate.
 * Lists missing from the JSON stay null, not empty.
 */
package com.android.provider.kotlin.persistence.domain.product

import com.google.gson.annotations.SerializedName

data class DSync(
    @SerializedName("productList")
    var productList: List<DProduct>? = null,
    @SerializedName("productInvList")
    var productInvList: List<DProductInventory>? = null,
    @SerializedName("syncDate")
    var syncDate: Long? = null
)
