/*
 * Top-level Gson model of a product response, pairing the data block with the shared extensions
 * model.
 */
package com.android.provider.kotlin.persistence.domain.product.graphql.product

import com.google.gson.annotations.SerializedName

data class DGQ(
    @SerializedName("data")
    val data: DGQData? = null,
    @SerializedName("extensions")
    val extensions: DGQExtensions? = null
)
