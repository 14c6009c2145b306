/*
 * Gson-mapped dispatch row for one product; each field binds to the JSON key in its annotation, so
 * fldImport uses "fldImporte" and listOrders uses "listorders".
 */
package com.android.provider.kotlin.persistence.domain.dispatch

import com.google.gson.annotations.SerializedName

data class DProductDispatch(
    @SerializedName("fldCodeProduct")
    var fldCodeProduct: String = "",
    @SerializedName("fldSpanishName")
    var fldSpanishName: String = "",
    @SerializedName("fldCant")
    var fldCant: Long = 0,
    @SerializedName("fldImporte")
    var fldImport: Float = 0.0f,
    @SerializedName("listorders")
    var listOrders: String = ""
)
