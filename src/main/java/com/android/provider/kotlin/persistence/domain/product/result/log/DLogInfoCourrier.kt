/*
 * Carries per-product price, available quantity, minimum purchase and weight, which Gson reads
 * from JSON.
 */
package com.android.provider.kotlin.persistence.domain.product.result.log

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * Missing keys keep these defaults: numbers read as zero, minimumPurchase as 1, and
 * quantity_updated_at as null. minimumPurchase also accepts the key minimunPurcharse.
 */
data class DLogInfoCourrier(
    @SerializedName("fldidproduct")  var fldidproduct: Long = 0,
    @SerializedName("fldPriceUS")  var fldPriceUS: Float =  0f ,
    @SerializedName("fldAvailableQuantity")  var fldAvailableQuantity: Long = 0,
    @SerializedName("quantity_updated_at") var quantity_updated_at: Date? = null,
    @SerializedName(value = "minimumPurchase", alternate = ["minimunPurcharse"])  var minimumPurchase: Int = 1,
    @SerializedName("weight")  var weight: Double = 0.0
)
