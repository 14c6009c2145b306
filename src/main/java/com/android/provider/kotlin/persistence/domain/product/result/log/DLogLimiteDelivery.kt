/*
 * Pairs the JSON values fldidproduct and fldidprovince in one Gson-mapped record.
 */
package com.android.provider.kotlin.persistence.domain.product.result.log

import com.google.gson.annotations.SerializedName

/**
 * Both values default to 0 when their key is missing.
 */
data class DLogLimiteDelivery(
    @SerializedName("fldidproduct") var fldidproduct: Long = 0,
    @SerializedName("fldidprovince") var fldidprovince: Long = 0
)
