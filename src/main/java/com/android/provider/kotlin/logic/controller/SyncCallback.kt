/*
 * Bridges a ProductsQuery Apollo call to IApplicationCallback, recording code and either body or
 * message in the caller's map before calling getSyncResult once.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.ProductsQuery
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException

class SyncCallback(private val result: HashMap<String, Any>, private val callback: IApplicationCallback) :
    ApolloCall.Callback<ProductsQuery.Data>() {
    override fun onFailure(e: ApolloException) {
        // 500 marks any failure here, including exceptions that never reached the server.
        result["code"] = 500
        result["message"] = e.message.toString()
        callback.getSyncResult(false, result)
    }

    override fun onResponse(response: Response<ProductsQuery.Data>) {
        if (!response.hasErrors()) {
            result["code"] = 200
            result["body"] = response.data!!
            // The flag passed matches the code: true only alongside 200.
            callback.getSyncResult(true, result)
        } else {
            result["code"] = 500
            result["message"] = response.errors!!
            callback.getSyncResult(false, result)
        }
    }

}
