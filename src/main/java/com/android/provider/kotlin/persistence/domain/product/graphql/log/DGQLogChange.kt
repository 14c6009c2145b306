/*
 * Top-level Gson model of a log change response; the data and extensions parts stay null when the
 * JSON omits them.
 */
package com.android.provider.kotlin.persistence.domain.product.graphql.log

import com.android.provider.kotlin.persistence.domain.product.graphql.product.DGQExtensions
import com.google.gson.annotations.SerializedName

data class DGQLogChange(
    @SerializedName("data")
    val data: DGQDataLogChange? = null,
    @SerializedName("extensions")
    val extensions: DGQExtensions? = null
)
