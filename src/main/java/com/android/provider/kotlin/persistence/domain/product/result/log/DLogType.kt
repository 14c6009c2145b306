/*
 * Gson-mapped record of an id, a numeric code and a description.
 */
package com.android.provider.kotlin.persistence.domain.product.result.log

import com.google.gson.annotations.SerializedName

/**
 * The JSON key "Code" fills the lowercase property code.
 */
data class DLogType(
    @SerializedName("Id")
    var Id: Int = 0,
    @SerializedName("Code")
    var code: Long = 0,
    @SerializedName("Description")
    var Description: String = ""
)
