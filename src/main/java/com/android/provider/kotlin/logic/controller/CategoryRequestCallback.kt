/*
 * Turns the outcome of an Apollo GraphQL category query into a status map and hands it on: the
 * caller supplies the map, this callback fills code, body or message in place, then reports
 * through getSyncResult with a success flag.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.CategoryQuery
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.view.common.Logger
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException

class CategoryRequestCallback  (private val result: HashMap<String, Any>,private val callback: IApplicationCallback) : ApolloCall.Callback<CategoryQuery.Data>(){
    /**
     * Transport or parse failures land here; they are logged, then reported with code 500.
     */
    override fun onFailure(e: ApolloException) {
        Logger.e("onFailure: ${ e.message }")
        result["code"] = 500
        result["message"] = e.message.toString()
        callback.getSyncResult(false,result)
    }

    override fun onResponse(response: Response<CategoryQuery.Data>) {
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
