/*
 * Gson-mapped record naming a product by idProduct, a siteId and an updated_at value, all nullable
 * and null by default.
 */
package com.android.provider.kotlin.persistence.domain.product

import com.google.gson.annotations.SerializedName

data class DProductAction(
    @SerializedName("idProduct") var idProduct: Long? = null,
    @SerializedName("updated_at") var updatedAt: Long? = null,
    @SerializedName("siteId") var siteId: Int? = null,
)
