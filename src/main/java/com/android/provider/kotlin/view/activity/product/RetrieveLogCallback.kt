/*
 * Handles the reply to a latest-log-change request. On success the log is saved through
 * objectBoxController, and after a 100 ms delay the progress bar closes and the activity's edition
 * runs. On failure "message" must be a String and is shown in an open-URL dialog.
 */
package com.android.provider.kotlin.view.activity.product

import android.os.Handler

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.persistence.domain.product.result.log.DProductLogChange

class RetrieveLogCallback(private val activity: ProductDetailActivity) : IApplicationCallback {
    override fun getSyncResult(status: Boolean, result: HashMap<String, Any>) {
        if (status) {
            val lastLog = result["body"] as DProductLogChange
            activity.objectBoxController!!.insertOrUpdateLogChange(lastLog,activity.baseContext)
            // Handler() binds to the calling thread's Looper, so the delayed block runs on that
            // thread.
            val handler = Handler()
            handler.postDelayed({
                activity.dismissProgressBar()
                activity.edition()
            }, 100)
        } else {
            activity.dismissProgressBar()
            val message = result["message"] as String
            activity.showDialogInfoOpenUrl(
                activity,
                activity.getString(R.string.app_name),
                message,
                "Aceptar"
            )
        }
    }

}
