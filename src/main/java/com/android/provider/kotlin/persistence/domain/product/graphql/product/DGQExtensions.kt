/*
 * Reads total_count from a response's extensions block, defaulting to zero.
 */
package com.android.provider.kotlin.persistence.domain.product.graphql.product

import com.google.gson.annotations.SerializedName

data class DGQExtensions(
	@SerializedName("total_count")
	val totalCount: Int = 0
)
