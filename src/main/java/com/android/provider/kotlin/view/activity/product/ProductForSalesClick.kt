/*
 * Click action built by ProductForSalesCallback for detailService. It ignores value and passes the
 * product_removing string to retrieveLog.
 */
package com.android.provider.kotlin.view.activity.product

import com.android.provider.kotlin.R
import com.android.provider.kotlin.view.impl.IOnClick

class ProductForSalesClick(private val callback: ProductForSalesCallback) : IOnClick {

    override fun click(value: Any) {
        callback.activity.retrieveLog(callback.activity.getString(R.string.product_removing))
    }

}
