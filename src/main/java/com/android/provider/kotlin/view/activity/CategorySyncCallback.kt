/*
 * Receives the result of a category query and, on success, hands the returned data to a
 * CategoryTask that saves it through the activity's category box. On either path the wrapped
 * callback is called with an empty string: after the task reports back, or at once on the UI
 * thread when the query failed. This lets callers chain their next step after the category sync,
 * whatever its outcome.
 */
package com.android.provider.kotlin.view.activity

import com.android.provider.kotlin.CategoryQuery
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.sync.CategoryTask
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.impl.ICallback

internal class CategorySyncCallback(val activity: MainActivity, val callback: ICallback) : IApplicationCallback {
    override fun getSyncResult(success: Boolean, result: HashMap<String, Any?>) {
        if (success) {
            // The cast fails if the body entry is missing or holds another type.
            val body = result["body"] as CategoryQuery.Data
            // Success is judged from the text of the success entry: only "true", in any case,
            // passes; a missing entry reads as "null" and counts as failure.
            val categoryTask =
                CategoryTask(activity.baseContext, activity.objectBoxController!!.category,
                    { syncResult ->
                        if (syncResult["success"].toString().toBoolean()) {
                            Logger.e("${syncResult["success"]}")
                            callback.callback("")
                        } else {
                            Logger.e("No sync category")
                            callback.callback("")
                        }
                    }, body)
            categoryTask.execute()
        } else {
            // runOnUiThread runs the block at once on the main thread, or posts it there from any
            // other thread, so the chained callback also runs on the UI thread.
            activity.runOnUiThread {
                Logger.e("Error sync category")
                callback.callback("")
            }
        }
    }
}
