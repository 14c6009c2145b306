package com.android.provider.kotlin.view.impl

interface IOnClick {
    /**
     * Param is Any?; a click may pass nothing, so null-check before casting.
     */
    fun click(param:Any?)
}
