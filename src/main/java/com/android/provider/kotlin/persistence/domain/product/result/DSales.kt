/*
 * Maps one sales row with Gson: the provider's name and id, the product's id, code and Spanish
 * name, a quantity and two provider price figures.
 */
package com.android.provider.kotlin.persistence.domain.product.result

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so Kotlin also gives a no-argument constructor; ids start at -1,
 * quantity and amounts at zero, and text at empty.
 */
data class DSales(
    @SerializedName("fldprovidername")
    var fldprovidername: String = "",

    @SerializedName("fldidproduct")
    var fldidproduct: Long = -1L,

    @SerializedName("fldcodeproduct")
    var fldcodeproduct: String = "",

    @SerializedName("fldspanishname")
    var fldspanishname: String = "",

    @SerializedName("fldcant")
    var fldcant: Long = 0L,

    @SerializedName("precioprov")
    var precioprov: Float = 0F,

    @SerializedName("fldimporteprov")
    var fldimporteprov: Float = 0F,

    @SerializedName("fldidprovider")
    var fldidprovider: Long = -1L,
)
