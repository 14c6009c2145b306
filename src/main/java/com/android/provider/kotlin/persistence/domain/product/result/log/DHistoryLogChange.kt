package com.android.provider.kotlin.persistence.domain.product.result.log

import com.google.gson.annotations.SerializedName

/**
 * ProductId stays -1 and From and To stay empty when their keys are absent.
 */
data class DHistoryLogChange(
    @SerializedName("ProductId")
    var ProductId: Long = -1L,

    @SerializedName("From")
    var From: String = "",

    @SerializedName("To")
    var To: String = ""
)
