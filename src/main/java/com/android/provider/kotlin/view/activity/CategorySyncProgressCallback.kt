/*
 * Syncs categories while a progress bar is showing. A successful query's data is saved by a
 * CategoryTask, and the bar is dismissed when that task reports back. After a failed query the bar
 * is dismissed on the UI thread instead. Outcomes are only logged, and nothing is passed back to
 * the caller.
 */
package com.android.provider.kotlin.view.activity

import com.android.provider.kotlin.CategoryQuery
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.sync.CategoryTask
import com.android.provider.kotlin.view.common.Logger

internal class CategorySyncProgressCallback(val activity: MainActivity) : IApplicationCallback {
    override fun getSyncResult(success: Boolean, result: HashMap<String, Any?>) {
        if (success) {
            val body = result["body"] as CategoryQuery.Data
            // The bar is dismissed before the success flag is read, so it closes whether or not
            // the save succeeded.
            val categoryTask =
                CategoryTask(activity.baseContext, activity.objectBoxController!!.category,
                { syncResult ->
                    activity.dismissProgressBar()
                    // Only a success entry whose text is "true", in any case, counts as success.
                    if (syncResult["success"].toString().toBoolean()) {
                        Logger.e("${syncResult["success"]}")
                    } else {
                        Logger.e("No sync category")
                    }
                }, body)
            categoryTask.execute()
        } else {
            activity.runOnUiThread {
                activity.dismissProgressBar()
                Logger.e("Error sync category")
            }
        }
    }
}
