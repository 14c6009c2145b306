package com.android.provider.kotlin.view.activity.office

import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.sync.OrderMovementTask
import com.android.provider.kotlin.persistence.common.EnumAction
import com.android.provider.kotlin.view.common.Logger
import java.util.Date

/**
 * Callback for the OrderApproved query.
 *
 * On success: runs [OrderMovementTask] with the response body as approved
 * orders from the given start date.
 */
internal class OrderApprovedCallback(private val activity: DispatchActivity, private val start: Date) : IApplicationCallback {
    /**
     * On failure nothing happens: no task runs and nothing is logged.
     */
    override fun getSyncResult(success: Boolean, result: HashMap<String, Any?>) {
        if (success) {
            // The body is passed uncast and may be null. start comes from the constructor and is
            // sent along with the approved-order action.
            OrderMovementTask(activity.baseContext, activity.objectBoxController!!, {
                Logger.e("Approved Updated")
            }, result["body"], EnumAction.ORDER_APPROVED.v,
                activity.applicationProvider!!.session()!!, start, null).execute()
        }
    }
}
