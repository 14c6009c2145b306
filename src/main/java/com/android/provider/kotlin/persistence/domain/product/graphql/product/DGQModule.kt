/*
 * Maps one product line's id, quantity, price and presentation-form id from JSON keyed either by
 * fld-prefixed names or snake_case alternates.
 */
package com.android.provider.kotlin.persistence.domain.product.graphql.product

import com.google.gson.annotations.SerializedName

/**
 * Gson writes each field under its fld-prefixed name; every field defaults to null.
 */
data class DGQModule(
	@SerializedName(value = "fldIDProduct", alternate = ["id_product"])
	var fldIDProduct: Long? = null,

	@SerializedName(value = "fldProductQty", alternate = ["quantity_product"])
	var fldProductQty: Float? = null,

	@SerializedName(value = "fldProductPrice", alternate = ["price_product"])
	var fldProductPrice: Float? = null,

	@SerializedName(value = "fldidformapresentacion", alternate = ["id_form_presentation"])
	var fldidformapresentacion: Long? = null
)
