/*
 * Turns the outcome of a ProductDetailQuery Apollo call into a status map and passes it, with a
 * success flag, to IApplicationCallback.getSyncResult. The caller's result map is filled in place
 * and is the same object handed on, so its keys are whatever this callback wrote.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.ProductDetailQuery
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException

class ProductByIdCallback(private val result: HashMap<String, Any>, private val callback: IApplicationCallback) :
    ApolloCall.Callback<ProductDetailQuery.Data>() {
    override fun onFailure(e: ApolloException) {
        result["code"] = 500
        // A null exception message becomes the text "null" through toString, so the key is always
        // present.
        result["message"] = e.message.toString()
        callback.getSyncResult(false, result)
    }

    override fun onResponse(response: Response<ProductDetailQuery.Data>) {
        if (!response.hasErrors()) {
            result["code"] = 200
            // A response with no errors is expected to carry data; !! throws otherwise.
            result["body"] = response.data!!
            callback.getSyncResult(true, result)
        } else {
            result["code"] = 500
            result["message"] = response.errors!!
            callback.getSyncResult(false, result)
        }
    }

}
