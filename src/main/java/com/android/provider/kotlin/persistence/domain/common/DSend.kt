package com.android.provider.kotlin.persistence.domain.common

import com.google.gson.annotations.SerializedName

/**
 * Properties keep the capitalised JSON key names Body and TokenSecurity.
 */
data class DSend(
    @SerializedName(value = "Body")
    var Body: String? = null,

    @SerializedName(value = "TokenSecurity")
    var TokenSecurity: String? = null

)
