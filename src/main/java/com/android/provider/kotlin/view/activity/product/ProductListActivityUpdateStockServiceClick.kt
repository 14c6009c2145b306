/*
 * Runs after detailService on a successful stock update. It closes the progress bar, shows the
 * server's "message" text and refreshes the updated product's row.
 */
package com.android.provider.kotlin.view.activity.product

import com.android.provider.kotlin.R
import com.android.provider.kotlin.view.impl.IOnClick

class ProductListActivityUpdateStockServiceClick(val callback: ProductListActivityUpdateStockServiceCallback,
                                                    val result: HashMap<String, Any>) : IOnClick {

    override fun click(param: Any) {
        callback.activity.dismissProgressBar()
        callback.activity.showDialogInfo(   callback.activity,
                                            callback.activity.getString(R.string.app_name),
                                            result["message"] as String,
                                            null,
                                            callback.activity.getString(R.string.ok))
        // Reads the product again by id from the store rather than using callback.product, so the
        // row shows what is stored now.
        val product = callback.activity.objectBoxController!!.product.get(callback.product.id)
        callback.activity.refreshItemAdapter(product)
    }

}
