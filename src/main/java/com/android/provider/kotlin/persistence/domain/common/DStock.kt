/*
 * Gson fills these nullable fields from JSON; the product id is read from either ProductId or
 * idProduct.
 */
package com.android.provider.kotlin.persistence.domain.common

import com.google.gson.annotations.SerializedName

data class DStock(
    @SerializedName(value = "Stock")
    var stock: Int? = null,

    @SerializedName(value = "ProductId", alternate = ["idProduct"])
    var productId: Int? = null,

    @SerializedName(value = "idLog")
    var idLog: Long? = null


)
