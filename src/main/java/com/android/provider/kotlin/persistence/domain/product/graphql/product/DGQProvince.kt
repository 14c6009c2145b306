/*
 * Wraps a province whose only field, NAME, Gson reads from the JSON key of the same name.
 */
package com.android.provider.kotlin.persistence.domain.product.graphql.product

import com.google.gson.annotations.SerializedName

data class DGQProvince(
    @SerializedName(value = "NAME")
    val NAME: String
)
