/*
 * On click, hands the stored price-cut result's error message to the activity's retrieveLog,
 * ignoring the click parameter; both must be non-null.
 */
package com.android.provider.kotlin.view.activity.product

import com.android.provider.kotlin.persistence.domain.product.result.DProductResult
import com.android.provider.kotlin.view.impl.IOnClick

class PriceCutResultClickListener(private val activity: ProductDetailActivity, private val priceCutResult: DProductResult?) :
    IOnClick {
    override fun click(param: Any) {
        activity.retrieveLog(priceCutResult!!.error_message!!)
    }

}
