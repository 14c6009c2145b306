/*
 * Gson-mapped upgrade check reply holding a status code, message, available version and download
 * URL.
 */
package com.android.provider.kotlin.persistence.domain.common

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so a field stays null when its key is absent.
 */
data class DUpgrade(
    @SerializedName("StatusCode")
    var statusCode: Int? = null,
    @SerializedName("Message")
    var Message: String? = null,
    @SerializedName("AvailableVersion")
    var availableVersion: String? = null,
    @SerializedName("Url")
    var url: String? = null
)
