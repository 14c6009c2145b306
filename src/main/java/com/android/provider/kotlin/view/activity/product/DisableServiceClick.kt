package com.android.provider.kotlin.view.activity.product

import com.android.provider.kotlin.view.impl.IOnClick

/**
 * Writes the product-disabled log entry through the callback's activity.
 */
class DisableServiceClick(private val callback: DisableServiceCallback): IOnClick {
    override fun click(param: Any) {
        callback.activity.retrieveLog("El producto ha sido deshabilitado.")
    }

}
