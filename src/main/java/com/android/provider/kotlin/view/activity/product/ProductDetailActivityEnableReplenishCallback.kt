/*
 * Handles the server reply to a request that turns on automatic replenishment. A reply with
 * error_code 200 stores it locally for the product's store. Any other successful reply builds its
 * dialog text from the per-item replenishment errors, if there are any. Every successful reply
 * then refreshes the view and shows that text on the UI thread, and a failure shows an open-URL
 * dialog for code 426 or else the server message.
 */
package com.android.provider.kotlin.view.activity.product

import android.text.TextUtils

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.persistence.domain.product.DReplenish

import java.util.HashMap

class ProductDetailActivityEnableReplenishCallback(private val activity: ProductDetailActivity): IApplicationCallback {
    override fun getSyncResult(success: Boolean, result: HashMap<String, Any>) {
        if(success){
            val replenish : DReplenish = result["body"] as DReplenish
            // This starts as the server message and is replaced only when a non-200 reply carries
            // at least one item error.
            var errorMessage = replenish.error_message
            if(replenish.error_code == 200){
                // storeId is force-unwrapped, so a null product or store id throws here.
                activity.objectBoxController!!.enableReplenishAutomatic(replenish,activity.p?.storeId!!)
            }else{
                val errors : MutableList<String> = ArrayList()
                replenish.replenishment?.errors?.let {
                    it.forEach { err ->
                        val msg = err.message?: ""
                        errors.add(msg)
                    }
                }
                if (errors.isNotEmpty()) {
                    // Example: the errors "A" and "B" join to "A- \nB"; the separator goes only
                    // between items, so the last item gets no dash.
                    errorMessage = TextUtils.join("- \n", errors);
                }
            }
            activity.runOnUiThread {
                activity.initView()
                activity.dismissProgressBar()
                activity.showDialogInfo(
                    activity,
                    activity.getString(R.string.app_name),
                    errorMessage,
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
