/*
 * Reports a ProviderDeliveryQuery call to IApplicationCallback by writing code and then body or
 * message into the supplied map. Every path calls getSyncResult once: true with code 200, false
 * with code 500.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.ProviderDeliveryQuery
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException

class ProviderDeliveryCallback(
    private val result: HashMap<String, Any>,
    private val callback: IApplicationCallback
) : ApolloCall.Callback<ProviderDeliveryQuery.Data>() {
    override fun onFailure(e: ApolloException) {
        result["code"] = 500
        result["message"] = e.message.toString()
        callback.getSyncResult(false, result)
    }

    /**
     * GraphQL errors arrive here rather than in onFailure, which handles exceptions raised by the
     * Apollo call; both report 500.
     */
    override fun onResponse(response: Response<ProviderDeliveryQuery.Data>) {
        if (!response.hasErrors()) {
            result["code"] = 200
            result["body"] = response.data!!
            callback.getSyncResult(true, result)
        } else {
            result["code"] = 500
            // Here message holds the error list, while onFailure stores a String, so readers must
            // accept both.
            result["message"] = response.errors!!
            callback.getSyncResult(false, result)
        }
    }
}
