/*
 * Writes the outcome of an Apollo GraphQL approved order query into the caller's result map, then
 * calls getSyncResult with true on a clean response and false otherwise.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.OrderApprovedQuery
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException

class OrderApprovedGraphQLRequestCallback (private val result: HashMap<String, Any>,private val callback: IApplicationCallback) : ApolloCall.Callback<OrderApprovedQuery.Data>(){
    override fun onFailure(e: ApolloException) {
        result["code"] = 500
        result["message"] = e.message.toString()
        callback.getSyncResult(false,result)
    }

    override fun onResponse(response: Response<OrderApprovedQuery.Data>) {
        // On errors the message key holds the list of GraphQL errors, not text as in onFailure, so
        // code that reads the map must handle both types.
        if (!response.hasErrors()) {
            result["code"] = 200
            result["body"] = response.data!!
            callback.getSyncResult(true,result)
        } else {
            result["code"] = 500
            result["message"] = response.errors!!
            callback.getSyncResult(false,result)
        }
    }
}
