package com.android.provider.kotlin.persistence.domain.product.result.log

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so Gson builds it through the no-argument constructor, and a missing
 * "log" leaves the list empty.
 */
data class DLogChange(
    @SerializedName("code")
    var code: Int = 0,

    @SerializedName("log")
    var log: List<DLogItem> = emptyList()
)
