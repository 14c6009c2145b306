/*
 * Gson model of one product log entry, with each JSON key spelled exactly like its Kotlin
 * property.
 */
package com.android.provider.kotlin.persistence.domain.product.graphql.log

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * Because every parameter has a default, Kotlin also generates a no-argument constructor, so keys
 * missing from the JSON keep -1, an empty string or null.
 */
data class DGQLogItem(
    @SerializedName("Id")
    val Id: Int = -1,
    @SerializedName("ProductId")
    val ProductId: Int = -1,
    @SerializedName("Type")
    val Type: DGQType? = null,
    @SerializedName("Update")
    val Update: Int = -1,
    @SerializedName("UserName")
    val UserName: String = "",
    @SerializedName("Created")
    val Created: Date? = null,
    @SerializedName("State")
    val State: Int = -1,
    @SerializedName("Observation")
    val Observation: String = ""
)
