/*
 * Wraps one message string, read by Gson from the capitalised JSON key Message.
 */
package com.android.provider.kotlin.persistence.domain.common

import com.google.gson.annotations.SerializedName

data class DMessage(
    @SerializedName("Message")
    var message: String
)
