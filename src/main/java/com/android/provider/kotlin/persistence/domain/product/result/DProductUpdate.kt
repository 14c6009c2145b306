/*
 * Holds the fields of a product update as a mutable data class that Gson maps to and from JSON,
 * with each property bound by its @SerializedName key.
 */
package com.android.provider.kotlin.persistence.domain.product.result

import com.google.gson.annotations.SerializedName

/**
 * Each property's JSON key matches its Kotlin name except updatedAt, which reads and writes
 * "updated_at". Every parameter has a default, so Kotlin also emits a no-argument constructor.
 * Missing values stay null, except distributorId and weight, which default to 0 and 0.0. Equality,
 * hashing and copy cover all these properties.
 */
data class DProductUpdate(
        @SerializedName("codeProduct") var codeProduct: String? = null,
        @SerializedName("idProduct") var idProduct: Long? = null,
        @SerializedName("price") var price: Float? = null,
        @SerializedName("quantity") var quantity: Long? = null,
        @SerializedName("active") var active: Boolean? = null,
        @SerializedName("name") var name: String? = null,
        @SerializedName("nameSpa") var nameSpa: String? = null,
        @SerializedName("nameEng") var nameEng: String? = null,
        @SerializedName("descSpa") var descSpa: String? = null,
        @SerializedName("descEng") var descEng: String? = null,
        @SerializedName("category") var category: Long? = null,
        @SerializedName("brand") var brand: String? = null,
        @SerializedName("provinces") var provinces: String? = null,
        @SerializedName("acceptDeliveryDate") var acceptDeliveryDate: Boolean? = null,
        @SerializedName("comboProducts") var comboProducts: List<DModuleInsert>? = null,
        @SerializedName("updated_at") var updatedAt: Long? = null,
        @SerializedName("distributorId") var distributorId: Int = 0,
        @SerializedName("alternativeCategories") var alternativeCategories: List<Int>? = null,
        @SerializedName("showDescriptionVoucher") var showDescriptionVoucher: Boolean? = null,
        @SerializedName("siteId") var siteId: Int? = null,
        @SerializedName("spanishKeyword") var spanishKeyword: String? = null,
        @SerializedName("englishKeyword") var englishKeyword: String? = null,
        @SerializedName("minimumPurchase") var minimumPurchase: Int? = null,
        @SerializedName("weight") var weight: Double = 0.0,
        @SerializedName("conservationKind") var conservationKind: Int? = null
)
