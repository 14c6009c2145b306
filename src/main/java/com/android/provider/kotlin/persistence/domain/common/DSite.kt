/*
 * Gson reads Name, Site_Id and Default; the Default flag lands in status.
 */
package com.android.provider.kotlin.persistence.domain.common

import com.google.gson.annotations.SerializedName

data class DSite (
    @SerializedName("Name")
    val name: String,
    @SerializedName("Site_Id")
    val siteId: Int,
    @SerializedName("Default")
    val status: Boolean
)
