package com.android.provider.kotlin.logic.controller

import android.content.Context
import android.os.Build
import com.android.provider.kotlin.CategoryQuery
import com.android.provider.kotlin.ProvinceQuery
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.impl.IApplicationController
import com.android.provider.kotlin.logic.impl.IConnectivityController
import com.android.provider.kotlin.logic.impl.IControllerManager
import com.android.provider.kotlin.logic.impl.IInternetAvailable
import com.android.provider.kotlin.persistence.domain.common.DLogin
import com.android.provider.kotlin.persistence.domain.common.DSend
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.common.Utils
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.error.VolleyError
import com.apollographql.apollo.ApolloClient
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject

/**
 * Controller for the login, account registration and the province and
 * category lookup requests.
 */
class ApplicationController(val context: Context) : IApplicationController {

    /**
     * This is assigned in init, and every service method dereferences it and its
     * connectionController with !!. A null there throws before any callback is invoked.
     */
    var manager: IControllerManager? = null

    init {
        manager = ControllerManager.getInstance(this.context)
    }

    /**
     * Every failure path fills the same four keys (code, message, request_message, body) and
     * reports false through the callback. There are three layers: the normal branches, a fallback,
     * and a last-resort handler that reports HTTP_INTERNAL_ERROR (500).
     */
    private fun processRequestError(error: VolleyError?,
                                    result: HashMap<String, Any>,
                                    callback: IApplicationCallback?) {
        try {
            when {
                // A null error is thrown on purpose. It lands in the outer catch, rethrows there
                // because networkResponse is also null, and ends in the NullPointerException
                // handler with code 500.
                error == null -> throw NullPointerException()
                // With no network response (for example a timeout or no connection), the failure
                // is reported as HTTP_NOT_FOUND (404) with an empty body and request_message.
                error.networkResponse == null -> {
                    result["code"] = HttpURLConnection.HTTP_NOT_FOUND
                    result["message"] = "Network error"
                    result["request_message"] = ""
                    result["body"] = ""
                    if (callback != null) {
                        Logger.e("processRequestError: Network error")
                        callback!!.getSyncResult(false, result)
                    }
                }
                else -> {
                    // In this branch "message" holds an empty list, not a String, so readers of
                    // result["message"] must not cast it to String.
                    val errorNetwork = ArrayList<Any>()
                    val data: ByteArray = error.networkResponse.data
                    // The body is decoded with the platform default charset, which is UTF-8 on
                    // Android.
                    val bodyResponse = String(data)
                    result["code"] = error.networkResponse.statusCode
                    result["message"] = errorNetwork
                    result["body"] = bodyResponse
                    result["request_message"] = error.message.toString()
                    if (callback != null) {
                        // A null Volley message becomes the text "null", which is not empty, so it
                        // is still logged.
                        if (result["request_message"].toString().isNotEmpty())
                            Logger.e("processRequestError ${result["request_message"]}")
                        callback!!.getSyncResult(false, result)
                    }
                }
            }
        } catch (e: Exception) {
            // The fallback runs when anything above throws, including the deliberate
            // NullPointerException for a null error.
            e.printStackTrace()
            try {
                var responseData = "Error network is null"
                when {
                    // A missing network response jumps straight to the NullPointerException
                    // handler, so the steps below can rely on error and networkResponse being
                    // non-null.
                    error?.networkResponse == null -> throw NullPointerException()
                    error.networkResponse.data != null -> {
                        val data = error.networkResponse.data
                        responseData = String(data)
                    }
                }
                Logger.e(responseData)
                when {
                    error?.networkResponse != null -> result["code"] = error.networkResponse.statusCode
                    else -> throw NullPointerException()
                }
                result["message"] = "Ups!!! hay un error"
                if (error != null) {
                    result["request_message"] = error.message.toString()
                }
                result["body"] = ""
                if (callback != null) {
                    Logger.e("processRequestError${error?.message?.toString() ?: null}")
                    callback!!.getSyncResult(false, result)
                }
            } catch (e: NullPointerException) {
                // This is the last resort, so request_message carries the exception text instead
                // of the Volley message.
                result["code"] = HttpURLConnection.HTTP_INTERNAL_ERROR
                result["message"] = "Ups!!! hay un error"
                result["request_message"] = e.toString()
                result["body"] = ""
                if (callback != null) {
                    Logger.e("processRequestError: $e")
                    callback!!.getSyncResult(false, result)
                }
            }

        }
    }

    /**
     * If the "certificate" asset is missing, this returns null, and that null is passed on to the
     * request call as it is.
     */
    private fun loadCertificate(context: Context): InputStream? {
        var inputStream: InputStream? = null
        try {
            inputStream = context.assets.open("certificate")
        } catch (ex: IOException) {
            ex.printStackTrace()
            inputStream = null
        }
        return inputStream
    }

    /**
     * Authorization carries the token exactly as given, with no scheme prefix added here.
     */
    private fun createHeaders(token: String): HashMap<String, String> {
        val headers = HashMap<String, String>()
        headers.put("Authorization", token)
        headers.put("version", Utils.getVersionApp(context))
        headers.put("idAplication", Utils.APPLICATION_ID)
        headers.put("mac", Utils.getMacAddress(context))
        headers.put("device", Build.MANUFACTURER +" "+ Build.MODEL)
        headers.put("buildVersion", 217.toString())
        return headers
    }

    /**
     * Wi-Fi is checked before mobile data. Each transport then confirms real internet reachability
     * asynchronously before the request is sent. Which no-internet message is used depends on the
     * transport found, and every connectivity failure uses HTTP_NOT_FOUND (404).
     */
    override fun loginService(callback: IApplicationCallback, user: String, password: String) {
        val result = HashMap<String, Any>()
        val connectionController = manager!!.connectionController!!
        val parameters = HashMap<String, Any>()
        parameters.put("username", user)
        parameters.put("password", password)
        // These are the form fields of an OAuth 2.0 resource owner password grant, sent
        // form-url-encoded.
        parameters.put("grant_type", "password")
        if (connectionController.isWifiAvailable(context)) {
            connectionController.isInternetAvailable(object: IInternetAvailable{
                override fun onInternetAvailable() {
                    loginRequest(connectionController, result, callback, parameters)
                }

                override fun onNotAvailable() {
                    result["code"] = HttpURLConnection.HTTP_NOT_FOUND
                    result["message"] = context.getString(R.string.wifi_no_internet_connection)
                    callback.getSyncResult(false, result)
                }
            }, context)
        } else if (connectionController.isMobileDataAvailable(context)) {
            connectionController.isInternetAvailable(object: IInternetAvailable{
                override fun onInternetAvailable() {
                    loginRequest(connectionController, result, callback, parameters)
                }

                override fun onNotAvailable() {
                    result["code"] = HttpURLConnection.HTTP_NOT_FOUND
                    result["message"] = context.getString(R.string.data_no_internet_connection)
                    callback.getSyncResult(false, result)
                }
            }, context)
        } else {
            result["code"] = HttpURLConnection.HTTP_NOT_FOUND
            result["message"] = context.getString(R.string.no_mobile_data_connection)
            callback.getSyncResult(false, result)
        }
    }

    private fun loginRequest(connectivityController: IConnectivityController,
                             result: HashMap<String, Any>, callback: IApplicationCallback,
                             params: HashMap<String, Any>) {
        Logger.e("${context.getString(R.string.URL_SERVER) + context.getString(R.string.URL_LOGIN)}")
        // The two resources are joined with no separator inserted between them.
        val url = context.getString(R.string.URL_SERVER) + context.getString(R.string.URL_LOGIN)
        val listener = Response.Listener<String> { responseStr ->
            processLogin(callback, responseStr)
        }
        // The result map created by loginService is shared with this error path, so any keys
        // already set there are kept or overwritten here.
        val error = Response.ErrorListener { error ->
            processRequestError(error, result, callback)
        }
        val headers = HashMap<String, Any>()
        connectivityController.makeRequestFormUrlEncoded(
                Request.Method.POST,
                url,
                listener,
                error,
                context,
                params,
                loadCertificate(context),
                headers)
    }

    /**
     * Any body Gson cannot map to DLogin is reported as an invalid user or password (404),
     * whatever the server actually returned.
     */
    private fun processLogin(callback: IApplicationCallback, body: String) {
        val gson = GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .create()
        val type = ProcessLoginType().getType()
        try {
            val responseLogin: DLogin = gson.fromJson<DLogin>(body, type)
            val result = HashMap<String, Any>()
            result["code"] = HttpURLConnection.HTTP_OK
            result["message"] = context.getString(R.string.login_success)
            result["body"] = responseLogin
            callback.getSyncResult(true, result)
        } catch (e: JsonSyntaxException) {
            Logger.e("processLogin $e")
            val result = HashMap<String, Any>()
            result["code"] = HttpURLConnection.HTTP_NOT_FOUND
            result["message"] = context.getString(R.string.user_or_password_invalid)
            result["request_message"] = e.toString()
            callback.getSyncResult(false, result)
        }
    }

    /**
     * The connectivity flow is the same as loginService: Wi-Fi first, then mobile data, with 404
     * for every connectivity failure.
     */
    override fun sendRegisterAccountService(callback: IApplicationCallback, dto: DSend) {
        val result = HashMap<String, Any>()
        val connectionController = manager!!.connectionController!!
        if (connectionController.isWifiAvailable(context)) {
            connectionController.isInternetAvailable(object: IInternetAvailable{
                override fun onInternetAvailable() {
                    sendRegisterRequest(connectionController, result, callback, dto)
                }

                override fun onNotAvailable() {
                    result["code"] = HttpURLConnection.HTTP_NOT_FOUND
                    result["message"] = context.getString(R.string.wifi_no_internet_connection)
                    callback.getSyncResult(false, result)
                }
            }, context)
        } else if (connectionController.isMobileDataAvailable(context)) {
            connectionController.isInternetAvailable(object: IInternetAvailable{
                override fun onInternetAvailable() {
                    sendRegisterRequest(connectionController, result, callback, dto)
                }

                override fun onNotAvailable() {
                    result["code"] = HttpURLConnection.HTTP_NOT_FOUND
                    result["message"] = context.getString(R.string.data_no_internet_connection)
                    callback.getSyncResult(false, result)
                }
            }, context)
        } else {
            result["code"] = HttpURLConnection.HTTP_NOT_FOUND
            result["message"] = context.getString(R.string.no_mobile_data_connection)
            callback.getSyncResult(false, result)
        }
    }

    private fun sendRegisterRequest(connectivityController: IConnectivityController,
                             result: HashMap<String, Any>, callback: IApplicationCallback,
                             dto: DSend) {
        val headers = HashMap<String, String>()
        val jsonBody: JSONObject
        // If the DTO cannot be turned into a JSONObject, an empty object {} is sent instead of
        // aborting the request.
        jsonBody = try {
            JSONObject(Gson().toJson(dto))
        } catch (e: JSONException) {
            JSONObject()
        }
        val url = context.getString(R.string.URL_SERVER) + context.getString(R.string.URL_SEND_REGISTER)
        val listener = Response.Listener<String> { responseStr ->
            processSendRegister(callback, responseStr, result)
        }
        val error = Response.ErrorListener { error ->
            processRequestError(error, result, callback)
        }
        connectivityController.makeRequestJsonBody(Request.Method.POST, url, listener, error,
                context, jsonBody, loadCertificate(context), headers)
    }

    /**
     * Any response that reaches the success listener counts as a successful registration. The raw
     * response string is returned as body in the same map the error path would use.
     */
    private fun processSendRegister(callback: IApplicationCallback,
                                    response: String, result: HashMap<String, Any>) {
        result["code"] = HttpURLConnection.HTTP_OK
        result["message"] = "Register Ok"
        result["body"] = response
        callback.getSyncResult(true, result)
    }

    /**
     * The connectivity checks match the REST services. The query itself goes through the supplied
     * ApolloClient, and the outcome is delivered by ProvinceRequestCallback.
     */
    override fun provinceService(callback: IApplicationCallback, apollo: ApolloClient) {
        val result = HashMap<String, Any>()
        val connectionController = manager!!.connectionController!!
        if (connectionController.isWifiAvailable(context)) {
            connectionController.isInternetAvailable(object: IInternetAvailable{
                override fun onInternetAvailable() {
                    provinceRequest(result, callback, apollo)
                }

                override fun onNotAvailable() {
                    result["code"] = HttpURLConnection.HTTP_NOT_FOUND
                    result["message"] = context.getString(R.string.wifi_no_internet_connection)
                    callback.getSyncResult(false, result)
                }
            }, context)
        } else if (connectionController.isMobileDataAvailable(context)) {
            connectionController.isInternetAvailable(object: IInternetAvailable{
                override fun onInternetAvailable() {
                    provinceRequest(result, callback, apollo)
                }

                override fun onNotAvailable() {
                    result["code"] = HttpURLConnection.HTTP_NOT_FOUND
                    result["message"] = context.getString(R.string.data_no_internet_connection)
                    callback.getSyncResult(false, result)
                }
            }, context)
        } else {
            result["code"] = HttpURLConnection.HTTP_NOT_FOUND
            result["message"] = context.getString(R.string.no_mobile_data_connection)
            callback.getSyncResult(false, result)
        }
    }

    private fun provinceRequest(result: HashMap<String, Any>, callback: IApplicationCallback, apollo: ApolloClient) {
        // The result map and callback are handed to ProvinceRequestCallback, which reports the
        // query outcome.
        apollo.query(ProvinceQuery())
                .enqueue(ProvinceRequestCallback(result, callback))
    }

    /**
     * This follows the same flow as provinceService, but runs CategoryQuery through
     * CategoryRequestCallback.
     */
    override fun categoryService(callback: IApplicationCallback, apollo: ApolloClient) {
        val result = HashMap<String, Any>()
        val connectionController = manager!!.connectionController!!
        if (connectionController.isWifiAvailable(context)) {
            connectionController.isInternetAvailable(object: IInternetAvailable{
                override fun onInternetAvailable() {
                    categoryRequest(result, callback, apollo)
                }

                override fun onNotAvailable() {
                    result["code"] = HttpURLConnection.HTTP_NOT_FOUND
                    result["message"] = context.getString(R.string.wifi_no_internet_connection)
                    callback.getSyncResult(false, result)
                }
            }, context)
        } else if (connectionController.isMobileDataAvailable(context)) {
            connectionController.isInternetAvailable(object: IInternetAvailable{
                override fun onInternetAvailable() {
                    categoryRequest(result, callback, apollo)
                }

                override fun onNotAvailable() {
                    result["code"] = HttpURLConnection.HTTP_NOT_FOUND
                    result["message"] = context.getString(R.string.data_no_internet_connection)
                    callback.getSyncResult(false, result)
                }
            }, context)
        } else {
            result["code"] = HttpURLConnection.HTTP_NOT_FOUND
            result["message"] = context.getString(R.string.no_mobile_data_connection)
            callback.getSyncResult(false, result)
        }
    }

    private fun categoryRequest(result: HashMap<String, Any>, callback: IApplicationCallback, apollo: ApolloClient) {
        apollo.query(CategoryQuery())
                .enqueue(CategoryRequestCallback(result, callback))
    }

}
