/*
 * A Gson-mapped price update for one product, with new, old and reference prices, discount site
 * ids and an optional date window.
 */
package com.android.provider.kotlin.persistence.domain.product

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * The JSON keys mix capitalised and camelCase names, so each annotation must match the payload
 * exactly. updated_at is a Long, while the window bounds are Dates.
 */
data class DUpPriceWithDiscount(
    @SerializedName("ProductId")
    var productId: Long? = null,
    @SerializedName("Price")
    var price: Float? = null,
    @SerializedName("OldPrice")
    var oldPrice: Float? = null,
    @SerializedName("PriceRef")
    var priceRef: Float? = null,
    @SerializedName("Updated_at")
    var updated_at: Long? = null,
    @SerializedName("siteId")
    var siteId: Long? = null,
    @SerializedName("siteIdsDiscount")
    var siteIdsDiscount: List<Long>? = null,
    @SerializedName("initialDate")
    var initialDate: Date? = null,
    @SerializedName("endDate")
    var endDate: Date? = null,
    @SerializedName("overrideScheduled")
    var overrideScheduled: Boolean? = null,
)
