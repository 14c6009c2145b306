/*
 * Gson-mapped order line carrying name, code, quantity, unit price and total; totalImport binds to
 * the JSON key "import".
 */
package com.android.provider.kotlin.persistence.domain.dispatch

import com.google.gson.annotations.SerializedName

data class DProductOrder(
    @SerializedName("name")
    var name: String = "",
    @SerializedName("code")
    var code: String = "",
    @SerializedName("quantity")
    var quantity: Long = 0,
    @SerializedName("price")
    var price: Float = 0.0f,
    @SerializedName("import")
    var totalImport: Float = 0.0f
)
