/*
 * Runs after the stock update's detail reload: copies the stock saved in ObjectBox for the current
 * product id onto the activity's product, then logs the server message.
 */
package com.android.provider.kotlin.view.activity.product

import com.android.provider.kotlin.view.impl.IOnClick

class UpdateStockClick(private val callback: UpdateStockServiceCallback, private val result: HashMap<String, Any>): IOnClick {

    override fun click(param: Any) {
        //UPDATE LOCAL
        val stock = callback.activity.objectBoxController!!.product.get(callback.activity.p?.id!!).stock
        callback.activity.p?.stock = stock
        callback.activity.retrieveLog(result["message"] as String)
    }
}
