package com.android.provider.kotlin.persistence.domain.product.result

import com.android.provider.kotlin.persistence.domain.product.DProduct
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Gson can use the no-arg constructor: absent keys stay null,
 * revision stays false, and idProduct also reads "productId" or "idProduct".
 */
data class DProductResult(
    @SerializedName("error_code")
    var error_code: Long? = null,
    @SerializedName(value = "IdProduct", alternate = arrayOf("productId", "idProduct"))
    var idProduct: Long? = null,
    @SerializedName("error_message")
    var error_message: String? = null,
    @SerializedName("product")
    var product: DProduct? = null,
    @SerializedName("IdLog")
    var IdLog: Long? = null,
    @SerializedName("isSold")
    var isSold: Boolean? = null,
     @SerializedName("fldcodeproduct")
    var codeProduct: String? = null,
    @SerializedName("revision")
    var revision: Boolean = false,
)
