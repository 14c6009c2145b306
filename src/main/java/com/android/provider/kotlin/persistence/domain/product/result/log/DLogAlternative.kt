/*
 * Pairs a product id with a category id for one alternative, and a missing key leaves zero.
 */
package com.android.provider.kotlin.persistence.domain.product.result.log

import com.google.gson.annotations.SerializedName

data class DLogAlternative(
    @SerializedName("fldidproduct")
    var fldidproduct: Long = 0,

    @SerializedName("fldidCategory")
    var fldidCategory: Long = 0
)
