/*
 * Maps one JSON object, read or written with Gson, that pairs a reply status (error_message, code,
 * success) with one resource record: its product id, own id, type, description, file name, main
 * flag and update time.
 */
package com.android.provider.kotlin.persistence.domain.product.result

import com.google.gson.annotations.SerializedName

/**
 * Only the three status fields have defaults, so Kotlin callers must pass every resource field;
 * Gson matches the annotated keys, not the property names, so fldId fills resourceId.
 */
data class DResourceDelete(
    @SerializedName("error_message")
    var error_message: String? = null,
    @SerializedName("code")
    var code: Long? = null,
    @SerializedName("success")
    var success: Boolean? = null,

    @SerializedName("fldProductId")
    var productId: Long,
    @SerializedName("fldId")
    var resourceId: Long,
    @SerializedName("fldType")
    var type: String,
    @SerializedName("flddescription")
    var description: String,
    @SerializedName("filename")
    var filename: String,
    @SerializedName("fldmain")
    var main: Boolean,
    @SerializedName("updated_at")
    var update: Long
)
