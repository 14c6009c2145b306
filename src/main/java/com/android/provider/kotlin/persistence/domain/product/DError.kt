/*
 * Carries the error text read from the esMessage key; it may be null.
 */
package com.android.provider.kotlin.persistence.domain.product

import com.google.gson.annotations.SerializedName

data class DError(
        @SerializedName("esMessage") val message: String?)
