/*
 * Gson model of a log entry's type: a code, a creation date and a description, defaulting to -1,
 * null and empty.
 */
package com.android.provider.kotlin.persistence.domain.product.graphql.log

import com.google.gson.annotations.SerializedName

import java.util.Date

data class DGQType(
    @SerializedName("Code")
    val Code: Int = -1,
    @SerializedName("Created")
    val Created: Date? = null,
    @SerializedName("Description")
    val Description: String = ""
)
