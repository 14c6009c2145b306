package com.android.provider.kotlin.persistence.domain.common

import com.google.gson.annotations.SerializedName

/**
 * Absent Id or Name stay empty strings rather than null.
 */
data class DSubDistributor(
    @SerializedName(value = "Id")
    var Id: String = "",

    @SerializedName(value = "Name")
    var Name: String = ""
)
