/*
 * Gson-mapped record pairing a numeric code with a detail object.
 */
package com.android.provider.kotlin.persistence.domain.product.result.log

import com.google.gson.annotations.SerializedName

/**
 * detail defaults to null.
 */
data class DProductLogChange(
    @SerializedName("code")
    var code: Long = 0,
    @SerializedName("detail")
    var detail: DDetailProductLogChange? = null
)
