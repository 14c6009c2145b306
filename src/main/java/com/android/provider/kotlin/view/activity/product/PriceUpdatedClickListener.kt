/*
 * On click, calls the activity's retrieveLog with a fixed price-updated message; the click
 * parameter is unused.
 */
package com.android.provider.kotlin.view.activity.product

import com.android.provider.kotlin.view.impl.IOnClick

class PriceUpdatedClickListener(private val activity: ProductDetailActivity) : IOnClick {
    override fun click(param: Any) {
        activity.retrieveLog("El precio del producto ha sido actualizado.")
    }

}
