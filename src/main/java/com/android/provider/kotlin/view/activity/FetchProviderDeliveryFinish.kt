/*
 * A completion handler for a provider delivery fetch that ignores the result map and only writes a
 * log line.
 */
package com.android.provider.kotlin.view.activity

import com.android.provider.kotlin.view.common.Logger

internal object FetchProviderDeliveryFinish : (HashMap<String, Any?>) -> Unit {
        override fun invoke(syncResult: HashMap<String, Any?>) {
            Logger.e("fetchProviderDelivery  finish")
        }
    }
