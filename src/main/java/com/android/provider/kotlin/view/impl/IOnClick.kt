package com.android.provider.kotlin.view.impl

interface IOnClick {
    /**
     * Param is Any; every caller passes a value, so implementations cast it directly.
     */
    fun click(param:Any)
}
