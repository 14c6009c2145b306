/*
 * Click handler that ignores its argument and has the callback's activity fetch the product's log,
 * showing a fixed confirmation text.
 */
package com.android.provider.kotlin.view.activity.product

import com.android.provider.kotlin.view.impl.IOnClick

class ProductListActivityPriceUpdatedClickListener(
    private val outer: ProductListActivityUpdatePriceServiceCallback
) : IOnClick {
    override fun click(param: Any) {
        outer.activity.retrieveLog("El precio del producto ha sido actualizado.", outer.product!!)
    }
}
