/*
 * Handles the same log refresh as RetrieveLogCallback, but finishes with a dialog showing the
 * message given at construction. On success the fetched log change is stored, and after 100 ms the
 * progress bar closes, initView runs and the dialog appears. On failure the reply's code decides
 * whether any dialog is shown.
 */
package com.android.provider.kotlin.view.activity.product

import android.os.Handler

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.persistence.domain.product.result.log.DProductLogChange

class RetrieveLogWithMessageCallback(private val activity: ProductDetailActivity, private val message: String) : IApplicationCallback {
    override fun getSyncResult(status: Boolean, result: HashMap<String, Any>) {
        if (status) {
            val lastLog = result["body"] as DProductLogChange
            activity.objectBoxController!!.insertOrUpdateLogChange(lastLog,activity.baseContext)
            // Handler() binds to the Looper of the thread delivering this result, so the delayed
            // block runs there.
            val handler = Handler()
            handler.postDelayed({
                activity.dismissProgressBar()
                activity.initView()
                activity.showDialogInfo(
                    activity,
                    activity.getString(R.string.app_name),
                    message,
                    null,
                    activity.getString(R.string.ok)
                )
            }, 100)
        } else {
            // On failure, "code" must be an Int. The progress bar is dismissed, and only 426 shows
            // a dialog.
            val id = result["code"] as Int
            activity.dismissProgressBar()
            if (id == 426) {
                // This local message shadows the constructor's message, so on 426 the server's
                // text is shown instead.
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

}
