/*
 * Success callback for makeMultipleRequest, passing back the URL with its response.
 */
package com.android.provider.kotlin.logic.impl

interface IStringResponseListener {
    fun onResponse(urlServer: String, response: String)
}
