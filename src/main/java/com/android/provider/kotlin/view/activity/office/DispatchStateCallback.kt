package com.android.provider.kotlin.view.activity.office

import com.android.provider.kotlin.DispatchStateQuery
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.sync.DispatchTask
import com.android.provider.kotlin.view.common.Logger

/**
 * Callback for the DispatchState query.
 *
 * On success: runs [DispatchTask] in mode 1 with the orders by provider,
 * then syncs the dispatch products.
 */
internal class DispatchStateCallback(private val activity: DispatchActivity) : IApplicationCallback {
    /**
     * Failures are ignored. The progress bar is untouched, no error is shown and products are not
     * synced.
     */
    override fun getSyncResult(success: Boolean, result: HashMap<String, Any?>) {
        if (success) {
            val data = result["body"] as DispatchStateQuery.Data
            // Uses mode 1, not the 0 used for the dispatch lists. Products sync only after this
            // task completes. orders_by_providers must be non-null.
            DispatchTask(activity, activity.progressDialog, activity.objectBoxController!!,
                { activity.applicationProvider!!.syncProductsDispatch(); Logger.e("Finished Sync Dispatch State")
                }, activity.applicationProvider!!.session()!!,
                data.orders_by_providers!!.filterNotNull(), 1).execute()
        }
    }
}
