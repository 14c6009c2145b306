/*
 * Relays the outcome of the ReplenishProductInventoryMutation to IApplicationCallback, using the
 * same map convention as the query callbacks. Apollo picks which override runs, so their order in
 * the class has no effect.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.ReplenishProductInventoryMutation
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException

class ReplenishProductInventoryCallback(
    private val result: HashMap<String, Any>,
    private val callback: IApplicationCallback
) : ApolloCall.Callback<ReplenishProductInventoryMutation.Data>() {
    override fun onResponse(response: Response<ReplenishProductInventoryMutation.Data>) {
        if (!response.hasErrors()) {
            result["code"] = 200
            // On success the mutation's Data object becomes body; !! throws if it is missing.
            result["body"] = response.data!!
            callback.getSyncResult(true, result)
        } else {
            result["code"] = 500
            result["message"] = response.errors!!
            callback.getSyncResult(false, result)
        }
    }

    override fun onFailure(e: ApolloException) {
        result["code"] = 500
        // For example, a network exception with message "timeout" yields code 500 and message
        // "timeout".
        result["message"] = e.message.toString()
        callback.getSyncResult(false, result)
    }
}
