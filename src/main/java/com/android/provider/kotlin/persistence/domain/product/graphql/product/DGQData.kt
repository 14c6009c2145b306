/*
 * Gson model that wraps the product list read from the products key.
 */
package com.android.provider.kotlin.persistence.domain.product.graphql.product

import com.google.gson.annotations.SerializedName

data class DGQData(
    // annotation for serialize
    @SerializedName("products")
    val products: List<DGQProduct>
)
