/*
 * Saves province data after a successful query, using a ProvinceTask bound to the activity's
 * province box, and dismisses the progress bar when that task reports back. After a failed query
 * the bar is dismissed on the UI thread instead. Outcomes are only logged.
 */
package com.android.provider.kotlin.view.activity

import com.android.provider.kotlin.ProvinceQuery
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.sync.ProvinceTask
import com.android.provider.kotlin.view.common.Logger

class ProvinceSyncCallback(val activity: MainActivity) : IApplicationCallback {
    override fun getSyncResult(success: Boolean, result: HashMap<String, Any?>) {
        if (success) {
            val body = result["body"] as ProvinceQuery.Data
            // Only a success entry whose text is "true", in any case, counts as success. A null or
            // any other value logs the failure message, and the bar is dismissed either way.
            val provinceTask =
                ProvinceTask(activity.baseContext, activity.objectBoxController!!.province,
                    { syncResult ->
                        activity.dismissProgressBar()
                        if (syncResult["success"].toString().toBoolean()) {
                            Logger.e("${syncResult["success"]}")
                        } else {
                            Logger.e("No sync province")
                        }
                    }, false, body)
            provinceTask.execute()
        } else {
            // runOnUiThread runs the block at once on the main thread; from any other thread it is
            // posted and may run after this method returns.
            activity.runOnUiThread {
                Logger.e("Error sync province")
                activity.dismissProgressBar()
            }
        }
    }
}
