/*
 * On a successful approval query, passes the returned body to an OrderMovementTask tagged with the
 * ORDER_APPROVED action. The task also gets the current session and the start date given at
 * construction. A failed query is only logged.
 */
package com.android.provider.kotlin.view.activity

import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.sync.OrderMovementTask
import com.android.provider.kotlin.persistence.common.EnumAction
import com.android.provider.kotlin.view.common.Logger

import java.util.Date

internal class OrderApprovedCallback(val activity: MainActivity,
                                     val start: Date
) : IApplicationCallback {
    override fun getSyncResult(success: Boolean, result: HashMap<String, Any?>) {
        if (success) {
            Logger.e("Approved Ok")
            // The body is passed on untyped for the task to interpret; a missing entry arrives as
            // null.
            val orders = result["body"]
            // Both objectBoxController and the application's session must be non-null here, or the
            // !! operators throw.
            val orderAddTask = OrderMovementTask(activity.baseContext, activity.objectBoxController!!,
                { syncResult ->
                    Logger.e("Approved Finish")
                }, orders, EnumAction.ORDER_APPROVED.v,
                activity.application!!.session()!!, start, null)
            orderAddTask.execute()
        } else {
            Logger.e("Approved Error")
        }

    }
}
