/*
 * Declares network availability checks and HTTP request helpers built on Volley listener types.
 * The checks return Boolean, except isInternetAvailable, which answers through IInternetAvailable
 * callbacks. Each request method takes a method code, a URL, success and error listeners, a
 * Context and a certificate stream. Each returns Unit and reports only through its listeners.
 */
package com.android.provider.kotlin.logic.impl

import android.content.Context

import com.android.volley.Response

import java.io.InputStream
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

interface IConnectivityController {

    /**
     * The timeout is given in milliseconds.
     */
    fun setTimeOut(ms: Int)

    fun isServerUrlAvailable(): Boolean

    fun isMobileDataAvailable(context: Context): Boolean

    fun isWifiAvailable(context: Context): Boolean

    fun isInternetAvailable(callback: IInternetAvailable, context: Context)

    /**
     * The certificate stream is non-null here, while the body-carrying variants below accept null.
     */
    fun makeRequest(method: Int,
                    urlServer: String,
                    listener: Response.Listener<String>,
                    errorListener: Response.ErrorListener,
                    context: Context,
                    pathCertificate: InputStream,
                    headers: Map<String, String>
    )

    /**
     * Uses custom listeners that pass back the URL, so each response or failure can be matched to
     * its entry in urlServer.
     */
    fun makeMultipleRequest(method: Int,
                            urlServer: List<String>,
                            listener: IStringResponseListener,
                            errorListener: IErrorListener,
                            context: Context,
                            pathCertificate: InputStream
    )

    /**
     * Listener<in String> also accepts a listener typed for a supertype of String, such as
     * Listener<Any>.
     */
    fun makeRequestJsonBody(
        method: Int, urlServer: String, listener: Response.Listener<in String>,
        errorListener: Response.ErrorListener, context: Context, body: JSONObject,
        pathCertificate: InputStream?, header: Map<String, String>
    )

    fun makeRequestJsonArrayBody(method: Int,
                                 urlServer: String,
                                 listener: Response.Listener<String>,
                                 errorListener: Response.ErrorListener,
                                 context: Context,
                                 jsonArray: JSONArray,
                                 pathCertificate: InputStream?,
                                 header: Map<String, String>
    )

    fun makeMultiPartRequest(
        method: Int,
        url: String,
        listener: Response.Listener<String>,
        errorListener: Response.ErrorListener,
        context: Context,
        params: Map<String, String>,
        pathCertificate: InputStream?,
        header: Map<String, String>
    )

    /**
     * Only this variant allows a null url and map values of any type, including null.
     */
    fun makeRequestFormUrlEncoded(
        method: Int,
        url: String?,
        listener: Response.Listener<String>,
        errorListener: Response.ErrorListener,
        context: Context,
        hashMap: Map<String, Any?>,
        pathCertificate: InputStream?,
        header: Map<String, String>
    )
}
