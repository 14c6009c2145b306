/*
 * Click action that EnableServiceClick builds for detailService. It ignores value and passes
 * retrieveLog a fixed message.
 */
package com.android.provider.kotlin.view.activity.product

import com.android.provider.kotlin.view.impl.IOnClick

class EnableServiceClick(private val callback: EnableServiceCallback) : IOnClick {

    override fun click(value: Any) {
        callback.activity.retrieveLog("El producto ha sido habilitado.")
    }

}
