/*
 * Asks the service controller for the product's latest log change, passing the app token and the
 * current product's storeId, which is null when no product is set. A successful reply is saved
 * through objectBoxController. One second later the progress bar closes, initView runs and a
 * product-updated dialog appears. A failed reply shows a could-not-update dialog at once.
 */
package com.android.provider.kotlin.view.activity.product

import android.os.Handler

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.persistence.domain.product.result.log.DProductLogChange
import com.android.provider.kotlin.view.impl.IOnClick

class SyncClickListener(private val activity: ProductDetailActivity) : IOnClick {
    override fun click(param: Any) {
        // The click parameter is unused, and this listener never opens the progress bar; it only
        // dismisses it in both outcomes.
        activity.serviceController!!.retrieveLastLogChange(object : IApplicationCallback{
            override fun getSyncResult(status: Boolean, result: HashMap<String, Any>) {
                // status false dismisses progress and shows an error.
                if (status) {
                    val lastLog = result["body"] as DProductLogChange
                    activity.objectBoxController!!.insertOrUpdateLogChange(lastLog,activity.baseContext)
                    // The delay here is 1000 ms, against 100 ms in the other log callbacks; the
                    // block runs on the delivering thread's Looper.
                    val handler = Handler()
                    handler.postDelayed({
                        activity.dismissProgressBar()
                        activity.initView()
                        activity.showDialogInfo(
                            activity,
                            activity.getString(R.string.app_name),
                            "El producto ha sido actualizado.",
                            null,
                            activity.getString(R.string.ok)
                        )
                    }, 1000)
                } else {
                    activity.dismissProgressBar()
                    activity.showDialogInfo(
                        activity,
                        activity.getString(R.string.app_name),
                        "No se pudo actualizar el producto.",
                        null,
                        activity.getString(R.string.ok)
                    )
                }
            }
        },activity.applicationProvider!!.token(),activity.p?.storeId)
    }
}
