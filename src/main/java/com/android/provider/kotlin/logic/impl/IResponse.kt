/*
 * Pairs a success callback carrying a response string with an error callback carrying a message.
 */
package com.android.provider.kotlin.logic.impl

interface IResponse {
    fun onResponse(response: String)

    fun onError(messages: String)
}
