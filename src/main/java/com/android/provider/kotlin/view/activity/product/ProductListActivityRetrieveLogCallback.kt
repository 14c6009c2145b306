/*
 * Handles the result of a log request for one product. On success it stores the returned log
 * change through the activity's objectBox controller, then refreshes that product's row and shows
 * the given message in an info dialog. On failure it only hides the progress bar, on the UI
 * thread.
 */
package com.android.provider.kotlin.view.activity.product

import android.os.Handler
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.persistence.domain.product.result.log.DProductLogChange
import com.android.provider.kotlin.persistence.entity.origin.EProduct

class ProductListActivityRetrieveLogCallback(
    private val activity: ProductListActivity,
    private val product: EProduct,
    private val message: String
) : IApplicationCallback {

    override fun getSyncResult(
        status: Boolean,
        result: HashMap<String, Any>
    ) {
        if (status) {
            // Throws if the "body" entry is missing or is not a DProductLogChange.
            val logChange = result["body"] as DProductLogChange
            activity.objectBoxController!!.insertOrUpdateLogChange(
                logChange,
                activity.baseContext
            )

            // Handler() binds to the looper of the thread running this callback; the block runs
            // there after 100 ms.
            val handler = Handler()
            handler.postDelayed({
                //ESCONDER PROGRESS BAR
                activity.dismissProgressBar()
                // Hide the progress bar first, then redraw the product, then show the dialog with
                // the caller's message.
                activity.refreshItemAdapter(product)
                //confirmar accion
                activity.showDialogInfo(
                    activity,
                    activity.getString(R.string.app_name),
                    message,
                    null,
                    activity.getString(R.string.ok)
                )

            }, 100)
        } else {
            //ESCONDER PROGRESS BAR
            activity.runOnUiThread { activity.dismissProgressBar() }
        }
    }
}
