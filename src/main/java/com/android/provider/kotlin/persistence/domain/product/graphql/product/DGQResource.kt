/*
 * Gson maps a product resource onto nullable, mutable fields. It reads either the fld-prefixed
 * keys or short alternates such as Url for fldURI, but writes only the fld names.
 */
package com.android.provider.kotlin.persistence.domain.product.graphql.product

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so any key missing from the JSON leaves its field null, and
 * fldMain stays false.
 */
data class DGQResource(
    @SerializedName(value = "fldId", alternate = ["Id"])
     var fldId: Long? = null,
    @SerializedName(value = "fldProductId", alternate = ["ProductId"])
     var fldProductId: Long? = null,
    @SerializedName(value = "fldType", alternate = ["Type"])
     var fldType: String? = null,
    @SerializedName(value = "fldURI", alternate = ["Url"])
     var fldURI: String? = null,
    @SerializedName(value = "fldDescription", alternate = ["Description"])
     var fldDescription: String? = null,
    @SerializedName(value = "fldMain", alternate = ["Main"])
     var fldMain: Boolean = false
)
