/*
 * Maps one resource record to and from JSON with Gson; every field is nullable and defaults to
 * null, so a reply may leave out any key.
 */
package com.android.provider.kotlin.persistence.domain.product.result

import com.google.gson.annotations.SerializedName

/**
 * When reading, fldDescription also accepts the lower-case key flddescription, but writing always
 * uses fldDescription; all other properties match their JSON keys one to one.
 */
data class DResourceResult(
     @SerializedName("code") var code : Long? = null ,
     @SerializedName("fldId") var fldId : Long? = null,
     @SerializedName("fldProductId") var fldProductId: Long? = null,
     @SerializedName("fldType") var fldType : String? = null,
     @SerializedName("fldURI") var fldURI : String? = null,
     @SerializedName(value = "fldDescription", alternate = ["flddescription"]) var fldDescription: String? = null,
     @SerializedName("tblProduct") var tblProduct : String? = null,
     @SerializedName("updated_at") var updated_at : Long? = null,

     @SerializedName("error_message")
     var error_message: String? = null
)
