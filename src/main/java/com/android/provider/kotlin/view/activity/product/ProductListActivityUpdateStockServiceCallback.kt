/*
 * Handles the server's reply to a stock change for one product. On success, the whole result map
 * is wrapped in a ProductListActivityUpdateStockServiceClick and passed to detailService with the
 * product's storeId. That click object later shows the server message and refreshes the row. On
 * failure the progress bar is closed and either the 426 URL dialog or a retry message is shown.
 */
package com.android.provider.kotlin.view.activity.product

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.persistence.entity.origin.EProduct

class ProductListActivityUpdateStockServiceCallback(val activity: ProductListActivity,
                                                    val product: EProduct): IApplicationCallback  {

    override fun getSyncResult(success: Boolean, result: HashMap<String, Any>) {
        if (success){
            // Local stock is not written here. The click object reloads the product from the store
            // when it runs.
            activity.detailService( ProductListActivityUpdateStockServiceClick(this, result),
                                    activity,
                                    product.storeId!!.toInt())
        } else {
            activity.dismissProgressBar()
            val code : Int = result["code"] as Int
            if (code == 426){
                activity.showDialogInfoOpenUrl(activity,
                                                activity.getString(R.string.app_name),
                                                result["message"] as String,
                                                "Aceptar")
            } else {
                activity.showDialogInfo(activity,
                                        activity.getString(R.string.app_name),
                                        "La cantidad no ha sido actualizada. Vuelva a intentarlo!!!",
                                        null,
                                        activity.getString(R.string.ok))
                // The product's row is refreshed only after a failure with a code other than 426.
                activity.refreshItemAdapter(product)
            }
        }
    }

}
