package com.android.provider.kotlin.view.impl

interface ISearch {
    /**
     * newText may be null as well as empty; implementations should handle both.
     */
    fun search(newText:String?)
}
