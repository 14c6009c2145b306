/*
 * Adapts Apollo callbacks for a log change query to the map-based contract of
 * IApplicationCallback: the map passed to the constructor is written in place and handed back, not
 * replaced.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.LogChangeQuery
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException

class LogChangeByGraphQLRequestCallback (private val result: HashMap<String, Any>,private val callback: IApplicationCallback) : ApolloCall.Callback<LogChangeQuery.Data>(){
    /**
     * Failures reach the caller as code 500 plus the exception message as text.
     */
    override fun onFailure(e: ApolloException) {
        result["code"] = 500
        result["message"] = e.message.toString()
        callback.getSyncResult(false,result)
    }

    override fun onResponse(response: Response<LogChangeQuery.Data>) {
        // GraphQL errors count as failure.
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
