package com.android.provider.kotlin.persistence.domain.product.result.log

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * The property Type is read from "Specifications", while the JSON key "Type" feeds the Long type.
 * Updated is an Int, not a Date. A missing Created becomes the construction time.
 */
data class DLogItem(
    @SerializedName(value = "IdLog", alternate = ["id"]) var IdLog: Int = 0,
    @SerializedName(value = "Username", alternate = ["username"]) var Username: String = "",
    @SerializedName(value ="ProductId", alternate = ["productId"] ) var ProductId: Int = 0,
    @SerializedName(value = "Created", alternate = ["created"]) var Created: Date = Date(),
    @SerializedName(value = "Updated", alternate = ["update","udpated"]) var Updated: Int = 0,
    @SerializedName(value = "Observation", alternate = ["observation"]) var Observation: String = "",
    @SerializedName(value = "Status", alternate = ["state"]) var Status: Int = 0,
    @SerializedName("Specifications") var Type: DLogType? = null,
    @SerializedName(value = "type", alternate = ["Type"]) var type: Long = 0L
)
