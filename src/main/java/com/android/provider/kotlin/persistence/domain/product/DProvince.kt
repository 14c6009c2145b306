/*
 * Gson-mapped province record; the JSON keys are capitalized, so each property needs its
 * SerializedName to match.
 */
package com.android.provider.kotlin.persistence.domain.product

import com.google.gson.annotations.SerializedName

data class DProvince(
    @SerializedName("Active") val active: Boolean,
    @SerializedName("ProvinceId") val provinceId: Long,
    @SerializedName("ProvinceName") val provinceName: String
)
