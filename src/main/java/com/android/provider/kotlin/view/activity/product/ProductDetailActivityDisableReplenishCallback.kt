/*
 * Handles the server reply to a request that turns off automatic replenishment. A reply with
 * error_code 200 updates local data through disableReplenishAutomatic. Every successful reply then
 * refreshes the view and shows the reply's error_message. Failures show either the open-URL dialog
 * for code 426 or the server message.
 */
package com.android.provider.kotlin.view.activity.product

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.persistence.domain.product.DReplenish

import java.util.HashMap

class ProductDetailActivityDisableReplenishCallback(private val activity: ProductDetailActivity): IApplicationCallback {
    override fun getSyncResult(success: Boolean, result: HashMap<String, Any>) {
        if(success){
            val replenish : DReplenish = result["body"] as DReplenish
            val error_message = replenish.error_message
            // Only 200 changes local data; other codes still reach the dialog, with error_message
            // as its text.
            if(replenish.error_code == 200){
                activity.objectBoxController!!.disableReplenishAutomatic(replenish)
            }
            // All view work is posted with runOnUiThread, so the callback can be invoked from any
            // thread.
            activity.runOnUiThread {
                activity.initView()
                activity.dismissProgressBar()
                activity.showDialogInfo(
                    activity,
                    activity.getString(R.string.app_name),
                    error_message,
                    null,
                    activity.getString(R.string.ok)
                )
            }

        }else{
            activity.runOnUiThread {
                activity.dismissProgressBar()
                // The code must be stored as an Int or this cast throws.
                if ((result["code"] as Int) == 426) {
                    activity!!.showDialogInfoOpenUrl(
                        activity,
                        activity.getString(R.string.app_name),
                        result["message"] as String,
                        "Aceptar"
                    )
                } else {
                    activity!!.showDialogInfo(
                        activity,
                        activity.getString(R.string.app_name),
                        result["message"] as String,
                        null,
                        activity.getString(R.string.ok)
                    )
                }
            }
        }
    }
}
