package com.android.provider.kotlin.persistence.domain.product.result.log

import com.google.gson.annotations.SerializedName

/**
 * productId stays -1 and from and to stay empty when their keys are absent.
 */
data class DHistoryLogChange(
    @SerializedName("ProductId")
    var productId: Long = -1L,

    @SerializedName("From")
    var from: String = "",

    @SerializedName("To")
    var to: String = ""
)
