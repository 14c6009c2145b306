/*
 * Holds one product record that Gson reads from and writes to JSON. Each property's SerializedName
 * gives the key used when writing, and its alternate names let input that uses other spellings,
 * such as "IdProduct", "Price" or "Quantity", fill the same property. The nested resource,
 * combo-module and opportunity lists stay null when the JSON leaves them out.
 */
package com.android.provider.kotlin.persistence.domain.product

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor. Gson
 * can then start from these defaults and overwrite only the keys present in the input: ids and
 * updated_at stay -1, prices stay 0, the stock limits stay 1, and fldAvailable and fldActive stay
 * true. If one object holds several spellings of the same key, for example both "cant" and
 * "stock", Gson keeps the value it reads last. The stock property is written back under the key
 * "cant", not "stock".
 */
data class DProduct(
    @SerializedName(
        "fldidproduct",
        alternate = arrayOf("IdProduct", "fldIdProduct")
    ) var fldidproduct: Long = -1,
    @SerializedName("fldProductName") var fldProductName: String = "",
    @SerializedName("fldcodeproduct", alternate = arrayOf("fldCodeProduct")) var fldcodeproduct: String = "",
    @SerializedName(
        "fldspanishname",
        alternate = arrayOf("SpanishName", "fldSpanishName")
    ) var fldspanishname: String = "",
    @SerializedName("fldSpanishDescription", alternate = arrayOf("SpanishDescription")) var fldSpanishDescription: String = "",
    @SerializedName("fldEnglishName") var fldEnglishName: String = "",
    @SerializedName("fldEnglishDescription") var fldEnglishDescription: String = "",
    @SerializedName("fldkind") var fldkind: Long = -1,
    @SerializedName("precioprov", alternate = arrayOf("Price")) var precioprov: Float = 0F,
    @SerializedName("estado") var estado: Long = 0,
    @SerializedName("fldIdProvider") var fldIdProvider: Long = -1,
    @SerializedName("categoria") var categoria: Long = -1,
    @SerializedName(
        "fldBrandProduct",
        alternate = arrayOf("fldIdCategory")
    ) var fldBrandProduct: String? = "",
    @SerializedName("fldImage") var fldImage: String = "",
    @SerializedName("provincias") var provincias: String = "",
    @SerializedName("updated_at") var updated_at: Long = -1,
    @SerializedName("resources") var resources: List<DResource>? = null,
    @SerializedName("comboProducts") var comboProducts: List<DModule>? = null,
    @SerializedName("cant", alternate = arrayOf("stock", "Quantity")) var stock: Long = 0,
    @SerializedName("precioventa") var precioventa: Float = 0F,
    @SerializedName(
        "distributorId",
        alternate = arrayOf("fldiddistribuidor")
    ) var distributorId: Int = 0,
    @SerializedName("alternativeCategories") var alternativeCategories: List<Int>? = null,
    @SerializedName("isSold") var isSold: Boolean = false,
    @SerializedName(
        "spanishKeyword",
        alternate = arrayOf("spaKeyword")
    ) var spanishKeyword: String? = "",
    @SerializedName(
        "englishKeyword",
        alternate = arrayOf("engKeyword")
    ) var englishKeyword: String? = "",
    @SerializedName("onlyCombo") var onlyCombo: Boolean = false,
    @SerializedName("fldAvailable") var fldAvailable: Boolean = true,
    @SerializedName("fldActive") var fldActive: Boolean = true,
    @SerializedName("fldMinStock") var fldMinStock: Long = 1,
    @SerializedName("fldMaxStock") var fldMaxStock: Long = 1,
    @SerializedName("fldTopStock") var fldTopStock: Long = 1,
    @SerializedName(
        "precioprovRef",
        alternate = arrayOf("precioProvRef")
    ) var precioprovRef: Double = 0.0,
    @SerializedName("precioventaRef") var precioventaRef: Double = 0.0,
    @SerializedName("oportunities") var opportunities: List<DOpportunities>? = null,
    @SerializedName("minimumPurchase") var minimumPurchase: Int = 1
)
