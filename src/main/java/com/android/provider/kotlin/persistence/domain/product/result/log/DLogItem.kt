package com.android.provider.kotlin.persistence.domain.product.result.log

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * The property Type is read from "Specifications", while the JSON key "Type" feeds the Long type.
 * Updated is a Long, not a Date. A missing Created becomes the construction time.
 */
data class DLogItem(
    @SerializedName(value = "IdLog", alternate = ["id"]) var idLog: Long = 0,
    @SerializedName(value = "Username", alternate = ["username"]) var username: String = "",
    @SerializedName(value ="ProductId", alternate = ["productId"] ) var productId: Long = 0,
    @SerializedName(value = "Created", alternate = ["created"]) var created: Date = Date(),
    @SerializedName(value = "Updated", alternate = ["update","udpated"]) var updated: Long = 0,
    @SerializedName(value = "Observation", alternate = ["observation"]) var observation: String = "",
    @SerializedName(value = "Status", alternate = ["state"]) var status: Long = 0,
    @SerializedName("Specifications") var Type: DLogType? = null,
    @SerializedName(value = "type", alternate = ["Type"]) var type: Long = 0L
)
