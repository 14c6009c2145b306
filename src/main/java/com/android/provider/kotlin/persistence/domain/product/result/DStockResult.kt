/*
 * Holds one stock response as Gson reads it: a status code and message, a log id, stock lists for
 * body and errors, and the related product.
 */
package com.android.provider.kotlin.persistence.domain.product.result

import com.android.provider.kotlin.persistence.domain.common.DStock
import com.android.provider.kotlin.persistence.domain.product.DProduct
import com.google.gson.annotations.SerializedName

/**
 * Gson fills code from "error_code" or "code", and message from "error_message" or "message", so
 * both key spellings parse.
 */
data class DStockResult (
    @SerializedName(value = "error_code", alternate = ["code"])
    var code : String? = null,

    @SerializedName(value = "error_message", alternate = ["message"])
    var message: String = "",

    @SerializedName("idLog")
    var idLog : Long? = null,

    @SerializedName("body")
    var body : List<DStock>? = null,

    @SerializedName("errors")
    var errors : List<DStock>? = null,

    @SerializedName("product")
    var product : DProduct? = null
)
