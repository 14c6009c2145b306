/*
 * Handles the result of a stock update request for ProductDetailActivity. On success it calls
 * detailService with an UpdateStockClick that holds this callback and the result, so the stored
 * stock is copied over after the reload. On failure it opens the URL dialog for code 426 or logs a
 * retry message.
 */
package com.android.provider.kotlin.view.activity.product

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback

class UpdateStockServiceCallback(val activity: ProductDetailActivity): IApplicationCallback {

    override fun getSyncResult(success: Boolean, result: HashMap<String, Any>) {
        if(success){
            //GET DETAIL FROM ID
            val click = UpdateStockClick(this, result)
            // A null product or storeId throws here before the request is made.
            activity.detailService(click, activity, activity.p?.storeId!!.toInt())
        }
        else{
            // The code entry is cast to Int, so a failure result without an Int code throws.
            if(result["code"] as Int == 426){
                activity.dismissProgressBar()
                val title = activity.getString(R.string.app_name)
                val message = result["message"] as String
                activity.showDialogInfoOpenUrl(activity, title, message, "Aceptar")
            }
            else {
                activity.retrieveLog("La cantidad no ha sido actualizada. Vuelva a intentarlo!!!")
            }
        }
    }
}
