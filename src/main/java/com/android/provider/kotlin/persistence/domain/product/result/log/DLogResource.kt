/*
 * Gson-mapped record of a resource tied to a product id, with its type, URI, description and a
 * main flag.
 */
package com.android.provider.kotlin.persistence.domain.product.result.log

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so fldMain can be true, false or null.
 */
data class DLogResource(
    @SerializedName("fldId")
    var fldId: Long? = null,
    @SerializedName("fldProductId")
    var fldProductId: Long? = null,
    @SerializedName("fldType")
    var fldType: String? = null,
    @SerializedName("fldURI")
    var fldURI: String? = null,
    @SerializedName("fldDescription")
    var fldDescription: String? = null,
    @SerializedName("fldMain")
    var fldMain: Boolean? = null
)
