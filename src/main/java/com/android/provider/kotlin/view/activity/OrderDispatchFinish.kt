/*
 * A completion handler for an order dispatch that discards the result map and only logs that it
 * finished.
 */
package com.android.provider.kotlin.view.activity

import com.android.provider.kotlin.view.common.Logger

internal object OrderDispatchFinish : (HashMap<String, Any?>) -> Unit {
        override fun invoke(syncResult: HashMap<String, Any?>) {
            Logger.e("Order dispatch Finish")
        }
    }
