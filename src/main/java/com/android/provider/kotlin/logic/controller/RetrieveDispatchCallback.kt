/*
 * Receives a RetrieveOrdersQuery result and reports it to IApplicationCallback through the
 * supplied map. A clean response gives flag true, code 200 and body; errors or a thrown exception
 * give flag false, code 500 and message.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.RetrieveOrdersQuery
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException

class RetrieveDispatchCallback(
    private val result: HashMap<String, Any>,
    private val callback: IApplicationCallback
) : ApolloCall.Callback<RetrieveOrdersQuery.Data>() {
    override fun onFailure(e: ApolloException) {
        result["code"] = 500
        result["message"] = e.message.toString()
        callback.getSyncResult(false, result)
    }

    override fun onResponse(response: Response<RetrieveOrdersQuery.Data>) {
        if (!response.hasErrors()) {
            result["code"] = 200
            // body holds RetrieveOrdersQuery.Data, typed as Any in the map.
            result["body"] = response.data!!
            callback.getSyncResult(true, result)
        } else {
            result["code"] = 500
            // The errors list goes into message without conversion to text.
            result["message"] = response.errors!!
            callback.getSyncResult(false, result)
        }
    }
}
