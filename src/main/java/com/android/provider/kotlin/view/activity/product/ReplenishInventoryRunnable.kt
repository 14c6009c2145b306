/*
 * Runnable holding a ReplenishProductInventoryCallback and a message. When run, it rebuilds the
 * activity's view, hides the progress bar, then shows the message in an info dialog.
 */
package com.android.provider.kotlin.view.activity.product

import com.android.provider.kotlin.R

class ReplenishInventoryRunnable(private val callback: ReplenishProductInventoryCallback, private val message: String): Runnable {
    override fun run() {
        callback.activity.initView()
        callback.activity.dismissProgressBar()
        callback.activity.showDialogInfo(
                callback.activity,
                callback.activity.getString(R.string.app_name),
                message,
                null,
                callback.activity.getString(R.string.ok)
        )
    }
}
