/*
 * Handles the result of a price update request for the product shown in ProductDetailActivity. On
 * success it reloads the product detail through detailService, passing a click listener chosen by
 * the result's revision flag. On failure it closes the progress bar and shows a dialog.
 */
package com.android.provider.kotlin.view.activity.product

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.persistence.domain.product.result.DProductResult

class UpdatePriceServiceCallback(val activity: ProductDetailActivity,
                                 private val price: Float): IApplicationCallback {

    override fun getSyncResult(success: Boolean, result: HashMap<String, Any>) {
        if(success){
            val r = result["body"] as DProductResult
            // When revision is set, the new price is not written locally; the result is passed on
            // to PriceCutResultClickListener instead.
            if(r.revision){
                val click = PriceCutResultClickListener(activity, r)
                activity.detailService(click, activity, activity.p?.storeId!!.toInt())
            }
            else{
                //IF LOCAL
                if(!r.revision){
                    // The Float price from the constructor is widened to Double and saved both on
                    // the activity's product and in the ObjectBox product box; a null
                    // objectBoxController throws here.
                    activity.p?.price = price.toDouble()
                    activity.objectBoxController!!.product.put(activity.p)
                }
                val click = PriceUpdatedClickListener(activity)
                activity.detailService(click, activity, activity.p?.storeId!!.toInt())
            }
        }
        else{
            activity.dismissProgressBar()
            //IF CANNOT CONTINUE
            if(result["code"] as Int == 426){
                activity.dismissProgressBar()
                val title = activity.getString(R.string.app_name)
                val message = result["message"] as String
                activity.showDialogInfoOpenUrl(activity, title, message, "Aceptar")
            }
            else{
                val title = activity.getString(R.string.app_name)
                val okListener = activity.getString(R.string.ok)
                activity.showDialogInfo(activity, title, "El precio no se pudo actualizar.", null, okListener)
            }
        }
    }
}
