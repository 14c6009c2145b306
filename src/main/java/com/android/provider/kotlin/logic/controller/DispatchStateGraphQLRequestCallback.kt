/*
 * Fills a map provided by the caller with the outcome of an Apollo GraphQL dispatch state query,
 * then reports it through getSyncResult; code 200 goes with body and true, code 500 with message
 * and false.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.DispatchStateQuery
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException

class DispatchStateGraphQLRequestCallback (private val result: HashMap<String, Any>,private val callback: IApplicationCallback) : ApolloCall.Callback<DispatchStateQuery.Data>(){
    override fun onFailure(e: ApolloException) {
        result["code"] = 500
        result["message"] = e.message.toString()
        callback.getSyncResult(false,result)
    }

    /**
     * Success needs both a completed call and a payload without GraphQL errors; the data is stored
     * as the typed query result.
     */
    override fun onResponse(response: Response<DispatchStateQuery.Data>) {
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
