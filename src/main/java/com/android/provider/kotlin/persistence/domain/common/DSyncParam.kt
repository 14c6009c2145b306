/*
 * Gson-mapped sync parameters: the last sync date as a string, plus site and product ids.
 */
package com.android.provider.kotlin.persistence.domain.common

import com.google.gson.annotations.SerializedName

data class DSyncParam(

    @SerializedName("lastSyncDate")
    var lastSyncDate: String? = null,

    @SerializedName("siteId")
    var siteId: Int? = null,

    @SerializedName("productId")
    var productId: Long? = null
)
