/*
 * Receives the result of an Apollo GraphQL conservation kinds query, writes it into a map owned by
 * the caller, and then notifies getSyncResult.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.ConservationKindsQuery
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException

class ConservationKindGraphQLRequestCallback (private val result: HashMap<String, Any>,private val callback: IApplicationCallback) : ApolloCall.Callback<ConservationKindsQuery.Data>(){
    override fun onFailure(e: ApolloException) {
        result["code"] = 500
        result["message"] = e.message.toString()
        callback.getSyncResult(false,result)
    }

    /**
     * A response carrying GraphQL errors still arrives here, so hasErrors chooses between code 200
     * with the body and code 500 with the error list.
     */
    override fun onResponse(response: Response<ConservationKindsQuery.Data>) {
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
