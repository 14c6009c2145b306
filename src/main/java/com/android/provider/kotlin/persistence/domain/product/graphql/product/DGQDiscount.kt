/*
 * Maps a product discount's snake_case JSON keys, via Gson, onto its date window, pre-discount
 * price, percentage and remaining-time count.
 */
package com.android.provider.kotlin.persistence.domain.product.graphql.product

import com.google.gson.annotations.SerializedName
import java.util.Date

data class DGQDiscount(

	@SerializedName("end_date")
	var endDate: Date,

	@SerializedName("initial_date")
	var initialDate: Date,

	@SerializedName("old_price")
	var oldPrice: Double,

	@SerializedName("percent_discount")
	var percentDiscount: Double,

	@SerializedName("remaining_time")
	var remainingTime: Int

)
