/*
 * Holds a product id, quantity, price and fldidformapresentacion under same-named JSON keys; every
 * field is nullable and defaults to null, so absent keys leave null.
 */
package com.android.provider.kotlin.persistence.domain.product

import com.google.gson.annotations.SerializedName

data class DModule(@SerializedName("fldIDProduct") var fldIDProduct: Long? = null,
                   @SerializedName("fldProductQty") var fldProductQty: Float? = null,
                   @SerializedName("fldProductPrice") var fldProductPrice: Float? = null,
                   @SerializedName("fldidformapresentacion") var fldidformapresentacion: Long? = null)
