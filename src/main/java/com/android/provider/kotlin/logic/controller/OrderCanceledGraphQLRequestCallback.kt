/*
 * Collects the result of an Apollo GraphQL canceled order query into a shared HashMap and reports
 * it to IApplicationCallback; the status code sits under code, the payload under body, and
 * problems under message.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.OrderCanceledQuery
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException

/**
 * Callback handed to the Apollo call; each instance holds one result map and one listener.
 */
class OrderCanceledGraphQLRequestCallback (private val result: HashMap<String, Any>,private val callback: IApplicationCallback) : ApolloCall.Callback<OrderCanceledQuery.Data>(){
    override fun onFailure(e: ApolloException) {
        result["code"] = 500
        result["message"] = e.message.toString()
        callback.getSyncResult(false,result)
    }

    override fun onResponse(response: Response<OrderCanceledQuery.Data>) {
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
