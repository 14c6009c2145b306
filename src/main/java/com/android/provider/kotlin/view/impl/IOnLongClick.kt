package com.android.provider.kotlin.view.impl

interface IOnLongClick {
    /**
     * Same untyped, non-null payload contract as IOnClick, but for long presses.
     */
    fun longClick(params:Any)
}
