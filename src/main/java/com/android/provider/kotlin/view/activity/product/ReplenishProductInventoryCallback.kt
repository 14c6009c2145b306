/*
 * Handles the result of the inventory replenishment mutation for the product detail screen. On
 * success it writes each returned replenishment's stock counts through the activity's
 * objectBoxController and builds a user-facing message. It then passes that message, together with
 * this callback, to ReplenishInventoryRunnable on the UI thread. On failure it shows a retry
 * dialog instead.
 */
package com.android.provider.kotlin.view.activity.product

import android.text.TextUtils

import com.android.provider.kotlin.R
import com.android.provider.kotlin.ReplenishProductInventoryMutation
import com.android.provider.kotlin.logic.impl.IApplicationCallback

class ReplenishProductInventoryCallback(val activity: ProductDetailActivity)
    : IApplicationCallback {
    /**
     * status false closes the progress bar and shows a generic retry dialog. Otherwise "body" must
     * be a ReplenishProductInventoryMutation.Data, or the cast throws.
     */
    override fun getSyncResult(status: Boolean, result: HashMap<String, Any>) {
        if (status) {
            val data = result["body"] as ReplenishProductInventoryMutation.Data
            var message = ""
            // On a successful response, every replacement result is stored against the activity's
            // current product p. Any missing count is written as 0, and the server's esMessage
            // becomes the message.
            if (data.replenishProductInventoryByIds?.isSuccesfull == true) {
                data.replenishProductInventoryByIds.productReplacementResults?.forEach {
                    val totalStock = it?.replenishedInfo?.totalStock ?: 0
                    val openedDispatch = it?.replenishedInfo?.openedDispatch ?: 0
                    val paymentPending = it?.replenishedInfo?.paymentPending ?: 0
                    val pending = it?.replenishedInfo?.pending ?: 0
                    val reserved = it?.replenishedInfo?.reserved ?: 0
                    val declined = it?.replenishedInfo?.declined ?: 0
                    val availableQuantityUpdated = it?.replenishedInfo?.availableQuantityUpdated ?: 0
                    activity.objectBoxController!!.replenishManual(
                        activity.p!!.id,
                        totalStock,
                        openedDispatch,
                        paymentPending,
                        pending,
                        reserved,
                        declined,
                        availableQuantityUpdated)
                }
                message = data.replenishProductInventoryByIds?.esMessage ?: ""
            } else if (data.replenishProductInventoryByIds?.productReplacementResults?.isEmpty() == true) {
                // This branch runs when the response is not successful but the result list is
                // empty; only the server's esMessage is shown.
                message = data.replenishProductInventoryByIds?.esMessage ?: ""
            } else {
                // Otherwise every error's esMessage is collected, with null ones kept as empty
                // strings; a null result list yields an empty message.
                val listErrores = ArrayList<String>()
                data.replenishProductInventoryByIds?.productReplacementResults?.forEach {
                    it?.errors?.forEach { m ->
                        listErrores.add(m?.esMessage ?: "")
                    }
                }
                // Example: errors A and B give "A- " then a line break then "B".
                message = TextUtils.join("- \n", listErrores)
            }
            val finalMessage = message
            activity.runOnUiThread(ReplenishInventoryRunnable(this, finalMessage))
        } else {
            activity.runOnUiThread {
                activity.dismissProgressBar()
                activity.showDialogInfo(
                    activity,
                    activity.getString(R.string.app_name),
                    "Error, Intente nuevamente.",
                    null,
                    activity.getString(R.string.ok)
                )
            }
        }
    }


}
