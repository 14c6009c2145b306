/*
 * Holds one product record as a flat set of mutable properties that Gson maps to and from JSON
 * through the @SerializedName keys. It has no methods beyond the data-class members, so callers
 * fill the properties and hand the object to Gson. Nested combo entries are carried as a list of
 * DModuleInsert objects. The class defines no validation or relations between fields.
 */
package com.android.provider.kotlin.persistence.domain.product.result

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor. Gson
 * can use it, and keys absent from the JSON then keep these defaults. Most properties default to
 * null, and Gson's default settings leave null properties out of the serialized JSON. The
 * exceptions are distributorId (0), weight (0.0) and replenishAutomatic (false), which are always
 * written. The only key that differs from its property name is "updated_at", which maps to
 * updatedAt.
 */
data class DProductInsert(
    @SerializedName("idProvider")
    var idProvider: Long? = null,
    @SerializedName("idLocalAppProvider")
    var idLocalAppProvider: String? = null,
    @SerializedName("productName")
    var productName: String? = null,
    @SerializedName("spanishName")
    var spanishName: String? = null,
    @SerializedName("englishName")
    var englishName: String? = null,
    @SerializedName("spanishDescription")
    var spanishDescription: String? = null,
    @SerializedName("englishDescription")
    var englishDescription: String? = null,
    @SerializedName("idCategory")
    var idCategory: Long? = null,
    @SerializedName("codeProduct")
    var codeProduct: String? = null,
    @SerializedName("brandProduct")
    var brandProduct: String? = null,
    @SerializedName("available")
    var available: Boolean? = null,
    @SerializedName("availableBackup")
    var availableBackup: Boolean? = null,
    @SerializedName("minStock")
    var minStock: Long? = null,
    @SerializedName("maxStock")
    var maxStock: Long? = null,
    @SerializedName("topStock")
    var topStock: Long? = null,
    @SerializedName("spaadditionalinfo")
    var spaadditionalinfo: String? = null,
    @SerializedName("spashippinginfo")
    var spashippinginfo: String? = null,
    @SerializedName("kind")
    var kind: Long? = null,
    @SerializedName("availableQuantity")
    var availableQuantity: Float? = null,
    @SerializedName("priceUS")
    var priceUS: Float? = null,
    @SerializedName("priceUSCompra")
    var priceUSCompra: Float? = null,
    @SerializedName("priceUSDiscount")
    var priceUSDiscount: Float? = null,
    @SerializedName("provinces")
    var provinces: String? = null,
    @SerializedName("acceptDeliveryDate")
    var acceptDeliveryDate: Boolean? = null,
    @SerializedName("comboProducts")
    var comboProducts: List<DModuleInsert>? = null,
    @SerializedName("updated_at")
    var updatedAt: Long? = null,
    @SerializedName("distributorId")
    var distributorId: Int = 0,
    @SerializedName("alternativeCategories")
    var alternativeCategories : List<Int>? = null,

    @SerializedName("showDescriptionVoucher")
    var showDescriptionVoucher: Boolean? = null,
    @SerializedName("siteId")
    var siteId: Int? = null,
    @SerializedName("spanishKeyword")
    var spanishKeyword: String? = null,
    @SerializedName("englishKeyword")
    var englishKeyword: String? = null,
    @SerializedName("onlyCombo")
    var onlyCombo: Boolean? = null,
    @SerializedName("minimumPurchase")
    var minimumPurchase: Int? = null,
    @SerializedName("weight")
    var weight: Double = 0.0,
    @SerializedName("replenishAutomatic")
    var replenishAutomatic: Boolean = false,
    @SerializedName("conservationKind")
    var conservationKind: Int? = null
)
