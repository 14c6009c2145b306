/*
 * Holds one product record that Gson reads from or writes to JSON, and each SerializedName
 * annotation sets the JSON key for its constructor property. Every property is a read-only val, so
 * a changed record is made with the data-class copy function rather than by mutation.
 */
package com.android.provider.kotlin.persistence.domain.product

import com.google.gson.annotations.SerializedName

/**
 * Only fldBrandProduct, spanishKeyword, englishKeyword and replacementData are declared nullable,
 * so callers must handle null for those four. The alternativeCategories default of an empty
 * ArrayList applies when Kotlin code leaves out that argument. Renaming a property keeps JSON
 * mapping intact only while its SerializedName string stays the same.
 */
data class DReplenishProduct(
    @SerializedName("fldProductName")
    val fldProductName: String,
    @SerializedName("fldidproduct")
    val fldIdProduct: Int,
    @SerializedName("fldcodeproduct")
    val fldCodeProduct: String,
    @SerializedName("fldspanishname")
    val fldspanishname: String,
    @SerializedName("fldSpanishDescription")
    val fldSpanishDescription: String,
    @SerializedName("fldEnglishName")
    val fldEnglishName: String,
    @SerializedName("fldEnglishDescription")
    val fldEnglishDescription: String,
    @SerializedName("fldkind")
    val fldkind: Int,
    @SerializedName("precioprov")
    val precioprov: Double,
    @SerializedName("precioProvRef")
    val precioProvRef: Double,
    @SerializedName("estado")
    val estado: Int,
    @SerializedName("fldIdProvider")
    val fldIdProvider: Int,
    @SerializedName("categoria")
    val categoria: Int,
    @SerializedName("fldBrandProduct")
    val fldBrandProduct: String?,
    @SerializedName("fldImage")
    val fldImage: String,
    @SerializedName("provincias")
    val provincias: String,
    @SerializedName("spanishKeyword")
    val spanishKeyword: String?,
    @SerializedName("englishKeyword")
    val englishKeyword: String?,
    @SerializedName("fldiddistribuidor")
    val fldiddistribuidor: Int,
    @SerializedName("minimumPurchase")
    val minimumPurchase: Double,
    @SerializedName("updated_at")
    val updated_at: Long,
    @SerializedName("stock")
    val stock: Int,
    @SerializedName("alternativeCategories")
    val alternativeCategories: List<Int> = ArrayList(),
    @SerializedName("isSold")
    val isSold: Boolean,
    @SerializedName("precioventa")
    val precioventa: Double,
    @SerializedName("precioventaRef")
    val precioventaRef: Double,
    @SerializedName("replacementData")
    val replacementData:DReplacementData?
)
