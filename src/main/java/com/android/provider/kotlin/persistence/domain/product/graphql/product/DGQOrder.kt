/*
 * Models one provider order from uppercase JSON keys: transaction and provider ids, approval and
 * delivery dates that may be null, quantity, amount, the ordered product lines and the delivery
 * address.
 */
package com.android.provider.kotlin.persistence.domain.product.graphql.product

import com.google.gson.annotations.SerializedName
import java.util.Date

data class DGQOrder (
	@SerializedName("TRANSACTION_ID")
	val TRANSACTION_ID:Int,

	@SerializedName("PROVIDER_ID")
	val PROVIDER_ID:Int,

	@SerializedName("DATE_APPROVAL")
	val DATE_APPROVAL:Date?,

	@SerializedName("DATE_DELIVERY_CLIENT")
	val DATE_DELIVERY_CLIENT:Date?,

	@SerializedName("DATE_DELIVERY_PROVIDER")
	val DATE_DELIVERY_PROVIDER:Date?,

	@SerializedName("QUANTITY")
	val QUANTITY:Int,

	@SerializedName("AMOUNT")
	val AMOUNT:Double,

	@SerializedName("PRODUCTS")
	val PRODUCTS:List<DGQProductOrder>,

	@SerializedName("DELIVERY_ADDRESS")
	val DELIVERY_ADDRESS :DGQDeliveryAddress
)
