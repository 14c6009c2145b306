package com.android.provider.kotlin.logic.controller

import android.content.Context
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.impl.IApplicationController
import com.android.provider.kotlin.logic.impl.IConnectivityController
import com.android.provider.kotlin.logic.impl.IControllerManager
import com.android.provider.kotlin.logic.impl.IInternetAvailable
import com.android.provider.kotlin.persistence.domain.common.DUpgrade
import com.android.provider.kotlin.persistence.domain.product.DReplenish
import com.android.provider.kotlin.view.common.Logger
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.error.VolleyError
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject

@Suppress("NAME_SHADOWING")
class ApplicationController(val context: Context): IApplicationController {

    /**
     * Every public service method dereferences this with !!, so it must be assigned before any of
     * them runs; otherwise each call throws NullPointerException.
     */
    private var manager: IControllerManager? = null

    /**
     * Validate if app version is old
     * @param body response in string don't null
     */
    private fun validateApp(body: String): DUpgrade? {
        // The pattern has no time zone or fractional seconds, so date fields in the body must
        // match it exactly, for example "2021-03-04T10:15:30".
        val builder = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        val gson = builder.create()
        val type = (object : TypeToken<DUpgrade>(){}).type
        return try {
            val result = gson.fromJson<DUpgrade>(body, type)
            // Any body that maps onto DUpgrade and carries a statusCode counts as an upgrade
            // notice. A body without that field gives null, so callers go on to parse it as their
            // normal payload.
            if (result?.statusCode != null){
                result
            }else{
                null
            }
        } catch (e: Exception) {
            // Malformed or unexpected JSON also gives null rather than throwing, so a bad body is
            // never reported as an upgrade.
            return null
        }
    }

    override fun disableReplenishService(
        callback: IApplicationCallback,
        token: String,
        productId: Long
    ) {
        val result = hashMapOf<String, Any>()
        // Both the manager and its connection controller must be non-null; either missing throws
        // before the callback is ever called.
        val connectionController: IConnectivityController = manager!!.getConnectionController()!!
        // Wi-Fi is checked before mobile data. The branch taken only changes which message is
        // reported when the internet probe fails; both branches send the same request.
        if (connectionController.isWifiAvailable(context)) {
            connectionController.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    disableReplenishRequest(
                        connectionController,
                        result,
                        callback,
                        token,
                        productId
                    )
                }

                override fun onNotAvailable() {
                    // 404 here means there is no usable connection on the device, not a server
                    // reply. The same result map is later passed to the error path of the request.
                    result["code"] = 404
                    val message = context.getString(R.string.wifi_no_internet_connection)
                    result["message"] = message
                    callback.getSyncResult(false, result)
                }
            }, context)
        } else if (connectionController.isMobileDataAvailable(context)) {
            connectionController.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    disableReplenishRequest(
                        connectionController,
                        result,
                        callback,
                        token,
                        productId
                    )
                }

                override fun onNotAvailable() {
                    result["code"] = 404
                    val message = context.getString(R.string.data_no_internet_connection)
                    result["message"] = message
                    callback.getSyncResult(false, result)
                }
            }, context)
        } else {
            // Neither transport is up, so no probe or request is made and the callback is called
            // synchronously.
            result["code"] = 404
            val message = context.getString(R.string.no_mobile_data_connection)
            result["message"] = message
            callback.getSyncResult(false, result)
        }
    }

    private fun disableReplenishRequest(
        connectivityController: IConnectivityController,
        result: HashMap<String, Any>,
        callback: IApplicationCallback,
        token: String,
        productId: Long
    ) {
        // productId is narrowed with toInt(), so ids above Int.MAX_VALUE keep only their low 32
        // bits. For example, 4294967297 is sent as 1.
        val hashMap = hashMapOf<String, Any?>(
            Pair<String, Int>("idProduct", productId.toInt()))
        // If building the body fails, an empty JSON object is sent instead and the request still
        // goes out.
        val requestBody = try {
            JSONObject(hashMap)
        } catch (e: JSONException) {
            e.printStackTrace()
            JSONObject()
        }
        // The endpoint is the server base string followed by the path string, joined with no
        // separator added.
        val url = context.getString(R.string.URL_SERVER) + this.context.getString(
            R.string.URL_DISABLE_REPLENISH_AUTOMATIC
        )
        connectivityController.makeRequestJsonBody(
            Request.Method.PUT, url,
            object : Response.Listener<String?> {
                override fun onResponse(response: String?) {
                    disableReplenish(callback, response)
                }
            },
            object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError) {
                    // The error handler fills the same map that was created in
                    // disableReplenishService.
                    processRequestError(error, result, callback)
                }
            },
            context, requestBody, loadCertificate(context), createHeaders(token)
        )
    }

    /**
     * Request was successful
     */
    private fun disableReplenish(callback: IApplicationCallback, response: String?) {
        // A null response body throws here, inside the Volley listener. An upgrade notice takes
        // priority over the replenish payload.
        val resApp = validateApp(response!!)
        if (resApp != null) {
            val result = HashMap<String, Any>()
            // 426 tells the caller the app is outdated. The notice must include a url, because !!
            // throws when it is absent, and the raw body is passed along.
            result["code"] = 426
            val message = context.getString(R.string.old_app_message,
                resApp.availableVersion.toString()
            );
            result["message"] = message
            result["title"] = context.getString(R.string.old_apk)
            result["url"] = resApp.url!!
            result["body"] = response
            callback.getSyncResult(false, result)
        } else {
            // This runs only when the body is not an upgrade notice. Only JsonSyntaxException is
            // turned into a 500 result; any other exception propagates out of the listener.
            val builder = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            val gson = builder.create()
            val type = (object : TypeToken<DReplenish>() {}).type
            val result = HashMap<String, Any>()
            try {
                val repl = gson.fromJson<DReplenish>(response, type)
                // 200 with an empty message and the parsed DReplenish as the body is the only
                // success outcome.
                result["code"] = 200
                result["message"] = ""
                result["body"] = repl
                callback.getSyncResult(true, result)
            } catch (e: JsonSyntaxException) {
                Logger.e("disableReplenish: $e")
                result["code"] = 500
                result["message"] = e.toString()
                callback.getSyncResult(false, result)
            }
        }
    }

    override fun enableReplenishService(
        callback: IApplicationCallback,
        token: String,
        productId: Long,
        count: Int
    ) {
        val result = hashMapOf<String, Any>()
        val connectionController: IConnectivityController = manager!!.getConnectionController()!!
        if (connectionController.isWifiAvailable(context)) {
            connectionController.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    enableReplenishServiceRequest(
                        connectionController,
                        result,
                        callback,
                        token,
                        productId,
                        count
                    )
                }

                override fun onNotAvailable() {
                    result["code"] = 404
                    val message = context.getString(R.string.wifi_no_internet_connection)
                    result["message"] = message
                    callback.getSyncResult(false, result)
                }
            }, context)
        } else if (connectionController.isMobileDataAvailable(context)) {
            connectionController.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    enableReplenishServiceRequest(
                        connectionController,
                        result,
                        callback,
                        token,
                        productId,
                        count
                    )
                }

                override fun onNotAvailable() {
                    result["code"] = 404
                    val message = context.getString(R.string.data_no_internet_connection)
                    result["message"] = message
                    callback.getSyncResult(false, result)
                }
            }, context)
        } else {
            result["code"] = 404
            val message = context.getString(R.string.no_mobile_data_connection)
            result["message"] = message
            callback.getSyncResult(false, result)
        }
    }

    private fun enableReplenishServiceRequest(
        connectivityController: IConnectivityController,
        result: HashMap<String, Any>,
        callback: IApplicationCallback,
        token: String,
        productId: Long,
        count: Int
    ) {
        // count is sent unchanged as totalStock; productId is narrowed the same way as in
        // disableReplenishRequest.
        val hashMap = hashMapOf<String, Any>(
            Pair<String, Int>("idProduct", productId.toInt()),
            Pair<String, Int>("totalStock", count)
        )
        val requestBody = try {
            JSONObject(hashMap)
        } catch (e: JSONException) {
            e.printStackTrace()
            JSONObject()
        }
        val url = context.getString(R.string.URL_SERVER) + this.context.getString(
            R.string.URL_ENABLE_REPLENISH_AUTOMATIC
        )
        connectivityController.makeRequestJsonBody(
            Request.Method.PUT,
            url,
            object : Response.Listener<String?> {
                override fun onResponse(response: String?) {
                    enableReplenish(callback, response)
                }
            },
            object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError) {
                    processRequestError(error, result, callback)
                }
            },
            context, requestBody, loadCertificate(context), createHeaders(token)
        )
    }

    /**
     * Request was successful
     */
    private fun enableReplenish(callback: IApplicationCallback, response: String?) {
        // This follows the same rules as disableReplenish: the upgrade notice wins, and a null
        // response throws.
        val resApp = validateApp(response!!)
        if (resApp != null) {
            val result = HashMap<String, Any>()
            // The 426 result has the same shape as in disableReplenish, so callers can handle both
            // replies the same way.
            result["code"] = 426
            val message = context.getString(R.string.old_app_message,
                resApp.availableVersion.toString()
            );
            result["message"] = message
            result["title"] = context.getString(R.string.old_apk)
            result["url"] = resApp.url!!
            result["body"] = response
            callback.getSyncResult(false, result)
        } else {
            // This runs only when the body is not an upgrade notice; only a syntax error becomes a
            // 500 result.
            val builder = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            val gson = builder.create()
            val type = (object : TypeToken<DReplenish>() {}).type
            val result = HashMap<String, Any>()
            try {
                val repl = gson.fromJson<DReplenish>(response, type)
                result["code"] = 200
                result["message"] = ""
                result["body"] = repl
                callback.getSyncResult(true, result)
            } catch (e: JsonSyntaxException) {
                Logger.e("disableReplenish: $e")
                result["code"] = 500
                result["message"] = e.toString()
                callback.getSyncResult(false, result)
            }
        }
    }

    override fun apkService(
        callback: IApplicationCallback,
        namespace: String
    ) {
        val result = hashMapOf<String, Any>()
        val connectionController: IConnectivityController = manager!!.getConnectionController()!!
        if (connectionController.isWifiAvailable(context)) {
            connectionController.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    apkRequest(
                        connectionController,
                        result,
                        callback,
                        namespace
                    )
                }

                override fun onNotAvailable() {
                    result["code"] = 404
                    val message = context.getString(R.string.wifi_no_internet_connection)
                    result["message"] = message
                    callback.getSyncResult(false, result)
                }
            }, context)
        } else if (connectionController.isMobileDataAvailable(context)) {
            connectionController.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    apkRequest(
                        connectionController,
                        result,
                        callback,
                        namespace
                    )
                }

                override fun onNotAvailable() {
                    result["code"] = 404
                    val message = context.getString(R.string.data_no_internet_connection)
                    result["message"] = message
                    callback.getSyncResult(false, result)
                }
            }, context)
        } else {
            result["code"] = 404
            val message = context.getString(R.string.no_mobile_data_connection)
            result["message"] = message
            callback.getSyncResult(false, result)
        }
    }

    private fun apkRequest(
        connectivityController: IConnectivityController,
        result: HashMap<String, Any>,
        callback: IApplicationCallback,
        namespace: String
    ) {
        // This request sends no token and no extra headers, and the GET carries an empty JSON
        // body.
        val headers = hashMapOf<String, String>()
        val requestBody = JSONObject()
        // Every "{app_name_space}" in the template is replaced with namespace as given, without
        // encoding. For example, "com.x.y" lands verbatim in the path.
        val url = context.getString(R.string.URL_DOWNLOAD).replace("{app_name_space}",namespace)
        connectivityController.makeRequestJsonBody(
            Request.Method.GET,
            url,
            object : Response.Listener<String> {
                override fun onResponse(response: String) {
                    // The success handler reuses the map built in apkService, so it carries no
                    // stale connectivity fields.
                    processApk(callback, result, response)
                }
            },
            object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError) {
                    processRequestError(error, result, callback)
                }
            },
            context, requestBody, loadCertificate(context), headers
        )
    }

    /**
     * Request was successful
     */
    private fun processApk(callback: IApplicationCallback, result: HashMap<String, Any>, response: String) {
        // The body is the raw response string; it is not parsed, and upgrade notices are not
        // checked here.
        result["code"] = 200
        result["body"] = response
        result["message"] = "Successful"
        callback.getSyncResult(true, result)
    }

    override fun apkDownloadService(
        callback: IApplicationCallback,
        url: String
    ) {
        val result = hashMapOf<String, Any>()
        val connectionController: IConnectivityController = manager!!.getConnectionController()!!
        // Connectivity is checked in the same order, with the same 404 messages, as the other
        // service methods.
        if (connectionController.isWifiAvailable(context)) {
            connectionController.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    apkDownloadRequest(
                        connectionController,
                        result,
                        callback,
                        url
                    )
                }

                override fun onNotAvailable() {
                    result["code"] = 404
                    val message = context.getString(R.string.wifi_no_internet_connection)
                    result["message"] = message
                    callback.getSyncResult(false, result)
                }
            }, context)
        } else if (connectionController.isMobileDataAvailable(context)) {
            connectionController.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    apkDownloadRequest(
                        connectionController,
                        result,
                        callback,
                        url
                    )
                }

                override fun onNotAvailable() {
                    result["code"] = 404
                    val message = context.getString(R.string.data_no_internet_connection)
                    result["message"] = message
                    callback.getSyncResult(false, result)
                }
            }, context)
        } else {
            // No transport is available, so url is never used and failure is reported immediately.
            result["code"] = 404
            val message = context.getString(R.string.no_mobile_data_connection)
            result["message"] = message
            callback.getSyncResult(false, result)
        }
    }

}
