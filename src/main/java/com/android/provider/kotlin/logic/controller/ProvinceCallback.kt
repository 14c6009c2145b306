/*
 * Collects the result of a ProvinceQuery call into the caller's map and forwards it to
 * IApplicationCallback.getSyncResult. It differs from its sibling callbacks only by logging thrown
 * exceptions through Logger before reporting them.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.ProvinceQuery
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.view.common.Logger
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException

class ProvinceCallback(private val result: HashMap<String, Any>, private val callback: IApplicationCallback) :
    ApolloCall.Callback<ProvinceQuery.Data>() {
    override fun onFailure(e: ApolloException) {
        // Only this path logs; errors returned inside a response in onResponse are passed on
        // silently.
        Logger.e("onFailure: ${e.message}")
        result["code"] = 500
        result["message"] = e.message.toString()
        callback.getSyncResult(false, result)
    }

    override fun onResponse(response: Response<ProvinceQuery.Data>) {
        if (!response.hasErrors()) {
            result["code"] = 200
            result["body"] = response.data!!
            callback.getSyncResult(true, result)
        } else {
            result["code"] = 500
            // Stores the errors list itself, not a String, under message.
            result["message"] = response.errors!!
            callback.getSyncResult(false, result)
        }
    }

}
