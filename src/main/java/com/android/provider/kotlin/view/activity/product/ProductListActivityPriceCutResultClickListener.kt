/*
 * Click handler that has the update-price callback's activity fetch its product's log, passing the
 * price-cut result's error message as text.
 */
package com.android.provider.kotlin.view.activity.product

import com.android.provider.kotlin.persistence.domain.product.result.DProductResult
import com.android.provider.kotlin.view.impl.IOnClick

class ProductListActivityPriceCutResultClickListener(
    private val outer: ProductListActivityUpdatePriceServiceCallback,
    private val priceCutResult: DProductResult?
) : IOnClick {
    /**
     * The click argument is ignored; a null result, error message or product throws here.
     */
    override fun click(param: Any) {
        outer.activity.retrieveLog(
            priceCutResult!!.error_message!!,
            outer.product!!
        )
    }
}
