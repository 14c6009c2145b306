/*
 * Top-level response holding the order data and extensions blocks, each left null when its key is
 * absent.
 */
package com.android.provider.kotlin.persistence.domain.product.graphql.product

import com.google.gson.annotations.SerializedName

data class DGQOrderMov(
	@SerializedName("data")
	val data: DGQOrderData? = null,

	@SerializedName("extensions")
	val extensions: DGQExtensions? = null
)
