/*
 * Pairs a product id with a quantity. Both are nullable and are read from the keys idProduct and
 * quantity.
 */
package com.android.provider.kotlin.persistence.domain.product.result

import com.google.gson.annotations.SerializedName

data class DModuleInsert(
    @SerializedName(value = "idProduct")
    var idProduct: Long? = null,
    @SerializedName(value = "quantity")
    var quantity: Long? = null
)
