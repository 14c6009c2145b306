/*
 * Gson-mapped record linking a module id to a product id, its quantity and its price.
 */
package com.android.provider.kotlin.persistence.domain.product.result.log

import com.google.gson.annotations.SerializedName

/**
 * Defaults differ: fldIDModule starts at -1, fldIDProduct, quantity and price at zero, and
 * fldidformapresentacion at 1.
 */
data class DLogModules(
    @SerializedName("fldIDModule")
    var fldIDModule: Long = -1,
    @SerializedName("fldIDProduct")
    var fldIDProduct: Long = 0,
    @SerializedName("fldProductQty")
    var fldProductQty: Long = 0,
    @SerializedName("fldProductPrice")
    var fldProductPrice: Double = 0.0,
    @SerializedName("fldidformapresentacion")
    var fldidformapresentacion: Long = 1
)
