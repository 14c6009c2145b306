package com.android.provider.kotlin.view.impl

interface ISearch {
    /**
     * newText is never null but may be empty; implementations should handle that.
     */
    fun search(newText:String)
}
