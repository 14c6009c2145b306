/*
 * Gson-mapped price-change record that pairs old and new values of two prices, with a date window
 * and an adminType flag. The JSON keys newPriceVenta and oldPriceVenta fill newSalePrice and
 * oldSalePrice.
 */
package com.android.provider.kotlin.persistence.domain.product

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Every property is nullable and defaults to null, so a JSON key that is absent leaves its field
 * null.
 */
data class DOpportunities(
    @SerializedName("newPriceProv") var newPriceProv: Double? = null,
    @SerializedName("oldPriceProv") var oldPriceProv: Double? = null,
    @SerializedName("newPriceVenta") var newSalePrice: Double? = null,
    @SerializedName("oldPriceVenta") var oldSalePrice: Double? = null,
    @SerializedName("initialDate") var initialDate: Date? = null,
    @SerializedName("endDate") var endDate: Date? = null,
    @SerializedName("adminType") var adminType: Boolean? = null,
)
