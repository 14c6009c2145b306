/*
 * Carries a distributor's name, read from the uppercase NAME JSON key.
 */
package com.android.provider.kotlin.persistence.domain.product.graphql.product

import com.google.gson.annotations.SerializedName

data class DGQDistributor (
	@SerializedName("NAME")
	val NAME: String
)
