package com.android.provider.kotlin.persistence.domain.common

import com.google.gson.annotations.SerializedName

/**
 * The JSON keys stay capitalised: Body and TokenSecurity.
 */
data class DSend(
    @SerializedName(value = "Body")
    var body: String? = null,

    @SerializedName(value = "TokenSecurity")
    var tokenSecurity: String? = null

)
