package com.android.provider.kotlin.persistence.domain.product.result.log

import com.google.gson.annotations.SerializedName

/**
 * log has no default, so Gson skips the constructor, and a missing "log" leaves it null.
 */
data class DLogChange(
    @SerializedName("code")
    var code: Int = 0,

    @SerializedName("log")
    var log: List<DLogItem>
)
