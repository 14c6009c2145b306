/*
 * Adapts the ProviderQuery Apollo callback into an IApplicationCallback result. The shared map
 * receives code 200 with body on success, or code 500 with message on either kind of failure, and
 * is then handed on with a matching flag.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.ProviderQuery
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException

class ProviderInfoCallback(private val result: HashMap<String, Any>, private val callback: IApplicationCallback) :
    ApolloCall.Callback<ProviderQuery.Data>() {
    /**
     * No body key is written on failure.
     */
    override fun onFailure(e: ApolloException) {
        result["code"] = 500
        result["message"] = e.message.toString()
        callback.getSyncResult(false, result)
    }

    override fun onResponse(response: Response<ProviderQuery.Data>) {
        if (!response.hasErrors()) {
            result["code"] = 200
            // The map is typed Any, so body must be cast back to ProviderQuery.Data when read.
            result["body"] = response.data!!
            callback.getSyncResult(true, result)
        } else {
            result["code"] = 500
            result["message"] = response.errors!!
            callback.getSyncResult(false, result)
        }
    }
}
