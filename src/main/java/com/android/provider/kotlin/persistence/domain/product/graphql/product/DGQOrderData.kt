/*
 * Exposes the orders_by_providers array as the list of orders.
 */
package com.android.provider.kotlin.persistence.domain.product.graphql.product

import com.google.gson.annotations.SerializedName

data class DGQOrderData (
	@SerializedName("orders_by_providers")
	val orders:List<DGQOrder>
)
