/*
 * Gson-mapped record of a product id, a site id and a price.
 */
package com.android.provider.kotlin.persistence.domain.product.result.log

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null.
 */
data class DLogProductSites(
    @SerializedName("fldidproduct")
    var fldidproduct: Long? = null,
    @SerializedName("fldidsite")
    var fldidsite: Long? = null,
    @SerializedName("fldPriceUS")
    var fldPriceUS: Double? = null
)
