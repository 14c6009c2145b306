/*
 * Carries one date, mapped by Gson from the JSON key nextDispatch.
 */
package com.android.provider.kotlin.persistence.domain.common

import com.google.gson.annotations.SerializedName
import java.util.Date

data class DNextDispatch(
    @SerializedName(value = "nextDispatch")
    var next: Date = Date()
)
