/*
 * Bridges an Apollo GraphQL dispatch query to IApplicationCallback by writing the outcome into the
 * shared result map and passing that same map on.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.DispatchQuery
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException

class DispatchGraphQLRequestCallback (private val result: HashMap<String, Any>,private val callback: IApplicationCallback) : ApolloCall.Callback<DispatchQuery.Data>(){
    /**
     * On a network or parsing failure the map gets code 500 and the exception text, and false is
     * passed as the success flag.
     */
    override fun onFailure(e: ApolloException) {
        result["code"] = 500
        result["message"] = e.message.toString()
        callback.getSyncResult(false,result)
    }

    /**
     * Errors in the payload are treated as failures too.
     */
    override fun onResponse(response: Response<DispatchQuery.Data>) {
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
