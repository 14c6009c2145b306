package com.android.provider.kotlin.view.activity.office

import com.android.provider.kotlin.DispatchQuery
import com.android.provider.kotlin.logic.controller.ErrorController
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.sync.DispatchTask
import com.android.provider.kotlin.view.common.Dialog

/**
 * Callback for the open dispatch sync.
 *
 * On success with results: runs [DispatchTask], then refreshes the dispatch list,
 * syncs the dispatch state and the approved orders.
 * On success without results: syncs the dispatch state and the approved orders
 * and informs the user.
 *
 * On failure: shows the error and syncs the dispatch state.
 */
internal class DispatchSyncCallback(private val activity: DispatchActivity) : IApplicationCallback {
    override fun getSyncResult(success: Boolean, result: HashMap<String, Any?>) {
        if (success) {
            val data = result["body"] as DispatchQuery.Data
            // sync must be non-null. A null list throws here and never reaches the empty-list
            // branch.
            val dep = data.sync!!
            if (dep.isNotEmpty()) {

                // The state sync and the approved-order sync start only from the completion block,
                // after this mode 0 task has finished.
                DispatchTask(
                    activity,
                    activity.progressDialog,
                    activity.objectBoxController!!,
                    {
                        activity.refreshView()
                        activity.syncDispatchState()
                        activity.syncOrderApproved()
                        activity.dismissProgressBar()
                    },
                    activity.applicationProvider!!.session()!!,
                    dep,
                    0
                ).execute()
            } else {
                // With nothing to store, both follow-up syncs start at once, before the dialog is
                // posted.
                activity.syncDispatchState()
                activity.syncOrderApproved()
                activity.runOnUiThread {
                    activity.dismissProgressBar()
                    Dialog.showDialogInfo(
                        activity, null, "Información",
                        "Su proveedor no tiene despachos abiertos.", "Aceptar"
                    )
                }
            }
        } else {
            activity.runOnUiThread {
                activity.dismissProgressBar()
                ErrorController().parserError(
                    result["code"] as Int,
                    activity,
                    result["message"] as String
                )
            }
            // After a failure the dispatch state is still synced, but the approved orders are not.
            activity.syncDispatchState()
        }
    }
}
