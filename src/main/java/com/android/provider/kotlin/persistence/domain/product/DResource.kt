/*
 * A Gson-mapped product resource record. Every property has a default, so Kotlin generates a
 * no-arg constructor, and keys missing from the JSON leave nulls and fldMain false.
 */
package com.android.provider.kotlin.persistence.domain.product

import com.google.gson.annotations.SerializedName

data class DResource(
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
    var fldMain: Boolean = false
)
