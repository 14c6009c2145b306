/*
 * Holds one file entry's name, size, url, version and related text, each property mapped by Gson
 * from the lowercase JSON key in its annotation.
 */
package com.android.provider.kotlin.persistence.domain.common

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Kotlin adds a no-argument constructor; size starts at -1 and
 * every string starts empty.
 */
data class DApk(
    @SerializedName("name")
    var name: String = "",
    @SerializedName("size")
    var size: Long = -1,
    @SerializedName("url")
    var url: String = "",
    @SerializedName("date")
    var date: String = "",
    @SerializedName("version")
    var version: String = "",
    @SerializedName("category")
    var category: String = "",
    @SerializedName("features")
    var features: String = "",
    @SerializedName("file")
    var file:String = ""
)
