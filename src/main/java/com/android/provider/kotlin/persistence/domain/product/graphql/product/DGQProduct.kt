/*
 * Describes one product as Gson maps it from a JSON object with mostly PascalCase keys; only
 * discount is matched in lowercase. It nests a delivery date, modules, resources, an optional
 * discount and the stock-and-price block of DGQOtherInfo, and keeps English and Spanish names,
 * descriptions and keywords side by side.
 */
package com.android.provider.kotlin.persistence.domain.product.graphql.product

import com.google.gson.annotations.SerializedName

/**
 * Several parameters have no default, so Kotlin gives the class no no-argument constructor, and
 * Gson builds it without calling any constructor. Keys missing from the JSON leave their fields
 * null, 0 or false, ignoring the defaults written here and the non-null types of the lists,
 * spanishName and otherInfo. For example, a missing Active reads false, not true.
 */
data class DGQProduct(
    @SerializedName("Active")
    val active: Boolean = true,
    @SerializedName("AlternativeCategories")
    val alternativeCategories: List<Int>,
    @SerializedName("Available")
    val available: Boolean = true,
    @SerializedName("Brand")
    val brand: String = "",
    @SerializedName("CategoryId")
    val categoryId: Int,
    @SerializedName("Code")
    val code: String = "",
    @SerializedName("DeliveryDate")
    val deliveryDate: DGQDeliveryDate?,
    @SerializedName("EnglishDescription")
    val englishDescription: String = "",
    @SerializedName("EnglishKeywords")
    val englishKeywords: String = "",
    @SerializedName("EnglishName")
    val englishName: String = "",
    @SerializedName("Id")
    val id: Int,
    @SerializedName("Image")
    val image: String = "",
    @SerializedName("InProcess")
    val inProcess: Int = 0,
    @SerializedName("IsSold")
    val isSold: Boolean = false,
    @SerializedName("Kind")
    val kind: Int = 0,
    @SerializedName("Modules")
    val modules: List<DGQModule>,
    @SerializedName("Name")
    val name: String = "",
    @SerializedName("ProviderId")
    val providerId: Int,
    @SerializedName("Provinces")
    val provinces: List<Int>,
    @SerializedName("Reserved")
    val reserved: Int = 0,
    @SerializedName("Resources")
    val resources: List<DGQResource>,
    @SerializedName("SalesPrice")
    val salesPrice: Double = 0.0,
    @SerializedName("SpanishDescription")
    val spanishDescription: String = "",
    @SerializedName("SpanishKeywords")
    val spanishKeywords: String = "",
    @SerializedName("SpanishName")
    val spanishName: String,
    @SerializedName("State")
    val state: Int = 0,
    @SerializedName("UpdateAt")
    val updateAt: Long,
    @SerializedName("DistributorId")
    val distributorId: Int,
    @SerializedName("discount")
    val discount: DGQDiscount?,
    @SerializedName("OtherInfo")
    val otherInfo: DGQOtherInfo
)
