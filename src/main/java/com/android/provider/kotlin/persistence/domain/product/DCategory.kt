/*
 * Maps a category record to Gson SerializedName keys, carrying nameEn and nameEs plus ancestor,
 * grandfather and idL2 ids; no field has a default, so every value must be given when built in
 * code.
 */
package com.android.provider.kotlin.persistence.domain.product

import com.google.gson.annotations.SerializedName

data class DCategory(
        @SerializedName("IdCategory") val id: Long,
        @SerializedName("EngCategoryName") val nameEn: String,
        @SerializedName("IdAncestor") val ancestorId: Long,
        @SerializedName("SpaCategoryName") val nameEs: String,
        @SerializedName("IdGrandFather") val grandFatherId: Long,
        @SerializedName("IdCategoryL2") val idL2: Long)
