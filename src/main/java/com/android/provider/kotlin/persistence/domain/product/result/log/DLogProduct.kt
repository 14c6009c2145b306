package com.android.provider.kotlin.persistence.domain.product.result.log

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Each field accepts its primary JSON key or any listed alternate, so one class reads several
 * payload shapes; if a payload carries more than one matching key, Gson keeps the last one it
 * reads. The JSON name of stock is "cant", not "stock". Because every parameter has a default,
 * Kotlin generates a no-argument constructor, and Gson uses it, so absent keys keep the defaults
 * written here.
 */
data class DLogProduct(
        @SerializedName(value = "fldidproduct", alternate = ["IdProduct", "fldIdProduct"])
        var fldidproduct: Long = -1,//Producto
        @SerializedName(value = "fldProductName")
        var fldProductName: String = "",
        @SerializedName(value = "fldcodeproduct", alternate = ["fldCodeProduct"])
        var fldcodeproduct: String = "",
        @SerializedName(value = "fldspanishname", alternate = ["SpanishName", "fldSpanishName"])
        var fldspanishname: String = "",
        @SerializedName(value = "fldSpanishDescription", alternate = ["SpanishDescription"])
        var fldSpanishDescription: String = "",
        @SerializedName(value = "fldEnglishName")
        var fldEnglishName: String = "",
        @SerializedName(value = "fldEnglishDescription")
        var fldEnglishDescription: String = "",
        @SerializedName(value = "precioprov", alternate = ["Price"])
        var precioprov: Float = 0.0f,
        @SerializedName(value = "estado")
        var estado: Long = 0,
        @SerializedName(value = "fldIdProvider")
        var fldIdProvider: Long = 0,
        @SerializedName(value = "categoria", alternate = ["fldIdCategory"])
        var categoria: Long = 0,//Category
        @SerializedName(value = "fldBrandProduct")
        var fldBrandProduct: String? = null,
        @SerializedName(value = "fldImage")
        var fldImage: String = "",
        @SerializedName(value = "provincias")
        var provincias: String = "",
        @SerializedName(value="updated_at")
        var updated_at: Date? = null,
        @SerializedName(value="resources")
        var resources: List<DLogResource>? = null,
        @SerializedName(value = "cant", alternate = ["stock", "Quantity"])
        var stock: Long = 0,//Quantity
        @SerializedName(value = "precioventa")
        var precioventa: Float = 0.0f,
        @SerializedName(value = "distributorId", alternate = ["fldiddistribuidor"])
        var distributorId: Int = 0,
        @SerializedName(value="alternativeCategories")
        var alternativeCategories: List<Int>? = null,
        @SerializedName(value="isSold")
        var isSold: Boolean = false,
        @SerializedName(value = "spanishKeyword", alternate = ["spaKeyword"])
        var spanishKeyword : String? = null,
        @SerializedName(value = "englishKeyword", alternate = ["engKeyword"])
        var englishKeyword  : String? = null,
        @SerializedName("onlyCombo")
        var onlyCombo : Boolean = false,
        @SerializedName(value = "fldAvailable")
        var fldAvailable: Boolean = true,
        @SerializedName(value = "fldActive")
        var fldActive: Boolean = true,
        @SerializedName(value = "fldMinStock")
        var fldMinStock: Long = 1,
        @SerializedName(value = "fldMaxStock")
        var fldMaxStock: Long = 1,
        @SerializedName(value = "fldTopStock")
        var fldTopStock: Long = 1,
        @SerializedName(value = "precioprovRef")
        var precioprovRef: Double = 0.0,
        @SerializedName(value = "conservationKind")
        var conservationKind: Int? = null
)
