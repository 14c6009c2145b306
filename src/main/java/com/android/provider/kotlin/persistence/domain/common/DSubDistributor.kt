/*
 * Gson maps JSON keys Id and Name; both default to empty strings.
 */
package com.android.provider.kotlin.persistence.domain.common

import com.google.gson.annotations.SerializedName

data class DSubDistributor(
    @SerializedName(value = "Id")
    var id: String = "",

    @SerializedName(value = "Name")
    var name: String = ""
)
