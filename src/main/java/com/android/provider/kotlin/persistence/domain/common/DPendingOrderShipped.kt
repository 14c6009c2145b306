/*
 * Gson maps JSON keys code, total and message here; missing keys leave 0, 0 and null.
 */
package com.android.provider.kotlin.persistence.domain.common

import com.google.gson.annotations.SerializedName

data class DPendingOrderShipped(
    @SerializedName(value = "code")
    var code: Int = 0,

    @SerializedName(value = "total")
    var total: Int = 0,

    @SerializedName(value = "message")
    var message: String? = null


)
