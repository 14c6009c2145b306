/*
 * Gson-mapped record of a product id and its dispatched quantity; the id may be null.
 */
package com.android.provider.kotlin.persistence.domain.dispatch

import com.google.gson.annotations.SerializedName

data class DDispatch(
    @SerializedName("fldidproduct") var productId: Long? = null,
    @SerializedName("fldcant") var dispatch:Long = 0
)
