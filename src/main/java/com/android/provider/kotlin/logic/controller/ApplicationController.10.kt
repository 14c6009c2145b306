package com.android.provider.kotlin.logic.controller

import android.content.Context
import android.os.Build
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.impl.IApplicationController
import com.android.provider.kotlin.logic.impl.IConnectivityController
import com.android.provider.kotlin.logic.impl.IControllerManager
import com.android.provider.kotlin.logic.impl.IInternetAvailable
import com.android.provider.kotlin.logic.impl.IRetrofit
import com.android.provider.kotlin.persistence.domain.common.DUpgrade
import com.android.provider.kotlin.persistence.domain.product.result.DProductResult
import com.android.provider.kotlin.persistence.domain.product.result.DProductUpdate
import com.android.provider.kotlin.persistence.domain.product.result.DResourceDelete
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.common.Utils
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.error.VolleyError
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Runs product update, resource deletion and dispatch closing against the server. Each entry point
 * reports through callback.getSyncResult exactly once per path, with a map holding at least
 * "code". A server answer that validateApp flags as an upgrade notice turns into code 426 before
 * any normal parsing.
 */
class ApplicationController(val context: Context) : IApplicationController {
    private var manager: IControllerManager? = null

    override fun updateProductService(callback: IApplicationCallback, productUpdate: DProductUpdate, token: String, productIdLocal: Long) {
        val result = HashMap<String, Any>()
        val connectionController = manager!!.getConnectionController()!!
        // Wi-Fi is checked before mobile data, so the no-internet message names whichever
        // transport is active. Every connectivity failure reports code 404 and success false, and
        // the request is sent only after reachability is confirmed.
        if (connectionController.isWifiAvailable(context)) {
            connectionController.isInternetAvailable(object: IInternetAvailable {
                override fun onInternetAvailable() {
                    updateProductRequest(connectionController, result, callback, token, productIdLocal, productUpdate)
                }

                override fun onNotAvailable() {
                    result["code"] = 404
                    result["message"] = context.getString(R.string.wifi_no_internet_connection)
                    callback.getSyncResult(false, result)
                }
            }, context)
        }
        else if(connectionController.isMobileDataAvailable(context)) {
            connectionController.isInternetAvailable(object: IInternetAvailable {
                override fun onInternetAvailable() {
                    updateProductRequest(connectionController, result, callback, token, productIdLocal, productUpdate)
                }

                override fun onNotAvailable() {
                    result["code"] = 404
                    result["message"] = context.getString(R.string.data_no_internet_connection)
                    callback.getSyncResult(false, result)
                }
            }, context)
        }
        else {
            result["code"] = 404
            result["message"] = context.getString(R.string.no_mobile_data_connection)
            callback.getSyncResult(false, result)
        }
    }

    /**
     * Sends the update as a Volley PUT with the certificate from loadCertificate and headers built
     * from the token. The listeners fill the same result map.
     */
    private fun updateProductRequest(connectionController: IConnectivityController, result: HashMap<String, Any>, callback: IApplicationCallback, token: String, productIdLocal: Long, productUpdate: DProductUpdate) {
        // Dates are serialized without a time zone, e.g. 2024-01-05T09:30:00. Parsing the response
        // uses the same pattern so both directions agree.
        val gson  = GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            .create()

        // If serialization fails, the PUT still goes out, with an empty JSON object as its body.
        val body = try { JSONObject(gson.toJson(productUpdate)) } catch (e: JSONException) { Logger.e("updateProductRequest $e"); JSONObject() }
        val URL = context.getString(R.string.URL_SERVER) + context.getString(R.string.URL_UPDATE_PRODUCT)
        val reponseListener = Response.Listener<String> { response : String -> processUpdateProduct(callback, result, response, productIdLocal) }
        val errorListener = Response.ErrorListener { error : VolleyError -> processRequestError(error, result, callback) }

        connectionController.makeRequestJsonBody(Request.Method.PUT, URL, reponseListener, errorListener, context, body, loadCertificate(context), createHeaders(token))
    }

    private fun processUpdateProduct(callback: IApplicationCallback, result: HashMap<String, Any>, response : String, productIdLocal: Long) {
        val dUpgrade: DUpgrade? = validateApp(response)
        if(dUpgrade != null) {
            // The upgrade notice goes in a fresh map so that the shared result map never mixes
            // upgrade fields with sync fields. The caller gets false with code 426, plus the
            // version message, title, download url and raw response.
            val newResult = HashMap<String, Any>()
            newResult["code"] = 426
            newResult["message"] = context.getString(R.string.old_app_message, dUpgrade.AvailableVersion.toString())
            newResult["title"] = context.getString(R.string.old_apk)
            newResult["url"] = dUpgrade.url!!
            newResult["body"] = response
            callback.getSyncResult(false, newResult)
        }
        else {
            val gson  = GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    .create()
            val type: Type = object : TypeToken<DProductResult>() {}.type
            try {
                val dProductResult : DProductResult? = gson.fromJson(response, type) as DProductResult
                // The server's error_code becomes the result code, but success is reported as true
                // whenever the body parses, even if that code is not 200.
                result["code"] = dProductResult?.error_code!!
                result["body"] = dProductResult
                result["productIdLocal"] = productIdLocal
                callback.getSyncResult(true, result)
            } catch (e: JsonSyntaxException) {
                Logger.e("processUpdateProduct $e")
                // Malformed JSON is reported as 409, with the raw response under "result" rather
                // than "body".
                result["code"] = 409
                result["result"] = response
                callback.getSyncResult(false, result)
            }
        }
    }

    override fun deleteResourceService(callback: IApplicationCallback, token : String, storeId: String, resourceIdLocal: String, type: String) {
        val result = HashMap<String, Any>()
        val connectionController = manager!!.getConnectionController()!!

        if (connectionController.isWifiAvailable(context)) {
            connectionController.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    deleteResourceRequest(connectionController, result, callback, token, storeId, resourceIdLocal, type)
                }

                override fun onNotAvailable() {
                    result["code"] = 404
                    result["message"] = context.getString(R.string.wifi_no_internet_connection)
                    callback.getSyncResult(false, result)
                }
            }, context)
        } else if (connectionController.isMobileDataAvailable(context)) {
            connectionController.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    deleteResourceRequest(connectionController, result, callback, token, storeId, resourceIdLocal, type)
                }

                override fun onNotAvailable() {
                    result["code"] = 404
                    result["message"] = context.getString(R.string.data_no_internet_connection)
                    callback.getSyncResult(false, result)
                }
            }, context)
        } else {
            result["code"] = 404
            result["message"] = context.getString(R.string.no_mobile_data_connection)
            callback.getSyncResult(false, result)
        }
    }

    private fun deleteResourceRequest(connectionController: IConnectivityController, result: HashMap<String, Any>, callback: IApplicationCallback, token: String, storeId: String, resourceIdLocal: String, type: String) {
        // Retrofit is built per call. Its base URL comes from URL_SERVER and must end with '/', or
        // build() throws IllegalArgumentException.
        val retrofit = Retrofit.Builder()
            .baseUrl(context.getString(R.string.URL_SERVER))
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        val service = retrofit.create(IRetrofit::class.java)
        // storeId and the device details go into the request. resourceIdLocal is not sent and only
        // comes back in the result, so callers can match the reply to their local record.
        val call = service.delImage(
            token,
            Utils.getVersionApp(context),
            Utils.APPLICATION_ID,
            Utils.getMacAddress(context),
            "${Build.MANUFACTURER} ${Build.MODEL}",
            217.toString(),
            storeId
        )

        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: retrofit2.Response<ResponseBody?>?) {
                val body = response?.body()
                // The body stream can be read only once. With no body, an empty string is passed
                // on to validateApp and Gson.
                val request_message = body?.string() ?: ""
                val dUpgrade: DUpgrade? = validateApp(request_message)
                if (dUpgrade != null) {
                    // Unlike the Volley paths, this fills the shared result map directly for the
                    // upgrade notice.
                    result["code"] = 426
                    result["message"] =
                        context.getString(R.string.old_app_message, dUpgrade.AvailableVersion.toString())
                    result["title"] = context.getString(R.string.old_apk)
                    result["url"] = dUpgrade.url!!
                    result["body"] = request_message
                    callback.getSyncResult(false, result)
                } else {
                    val gson: Gson = GsonBuilder()
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                        .create()
                    val type: Type = object : TypeToken<DResourceDelete>() {}.type
                    try {
                        // Gson returns null for empty input, so "body" falls back to an empty
                        // string. The code is always 200 here, whatever the server sent.
                        val dResourceDelete: DResourceDelete? = gson.fromJson(request_message, type)
                        result["code"] = 200
                        result["body"] = dResourceDelete ?: ""
                        result["resourceIdLocal"] = resourceIdLocal
                        callback.getSyncResult(true, result)
                    } catch (e: JsonSyntaxException) {
                        Logger.e("processDeleteResource $e")
                        result["code"] = 409
                        result["result"] = request_message
                        result["resourceIdLocal"] = resourceIdLocal
                        result["message"] = e.toString()
                        callback.getSyncResult(false, result)
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Logger.e("Error: $t")
                // Transport failures report 500 with a fixed user message. The throwable text is
                // stored under both "body" and "request_message".
                result["code"] = 500
                result["message"] = "Error al eliminar la foto."
                result["body"] = t.toString()
                result["request_message"] = t.toString()
                callback.getSyncResult(false, result)
            }
        })
    }
    /**
     * Close dispatch service
     */
    override fun closeDispatchService(callback: IApplicationCallback, token: String, dispatchId: Long) {
        val result = HashMap<String, Any>()
        val connectionController = manager!!.getConnectionController()!!
        if (connectionController.isWifiAvailable(context)) {
            connectionController.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    closeDispatchRequest(connectionController, result, callback, token, dispatchId)
                }

                override fun onNotAvailable() {
                    result["code"] = 404
                    result["message"] = context.getString(R.string.wifi_no_internet_connection)
                    callback.getSyncResult(false, result)
                }
            }, context)
        } else if (connectionController.isMobileDataAvailable(context)) {
            connectionController.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    closeDispatchRequest(connectionController, result, callback, token, dispatchId)
                }

                override fun onNotAvailable() {
                    result["code"] = 404
                    result["message"] = context.getString(R.string.data_no_internet_connection)
                    callback.getSyncResult(false, result)
                }
            }, context)
        } else {
            result["code"] = 404
            result["message"] = context.getString(R.string.no_mobile_data_connection)
            callback.getSyncResult(false, result)
        }
    }

    private fun closeDispatchRequest(connectivityController: IConnectivityController, result: HashMap<String, Any>, callback: IApplicationCallback, token: String, dispatchId: Long) {
        // put() with a Long only throws for a null key, so the empty-object fallback leaves the
        // POST body without idDispatch.
        val body = try {
            JSONObject().put("idDispatch", dispatchId)
        }
        catch (e: JSONException) { JSONObject() }
        val URL: String = context.getString(R.string.URL_SERVER) + context.getString(R.string.URL_Confirm_Dispatch)
        // Both listeners write to the shared result map created in closeDispatchService.
        val reponseListener = Response.Listener<String> { response : String -> closeDispatch(callback, result, response) }
        val errorListener = Response.ErrorListener { error : VolleyError -> processRequestError(error, result, callback) }
        connectivityController.makeRequestJsonBody(Request.Method.POST, URL, reponseListener, errorListener, context, body, loadCertificate(context), createHeaders(token))
    }

    private fun closeDispatch(callback: IApplicationCallback, result: HashMap<String, Any>, response: String) {
        val dUpgrade: DUpgrade? = validateApp(response)
        if(dUpgrade != null) {
            val newResult = HashMap<String, Any>()
            newResult["code"] = 426
            newResult["message"] = context.getString(R.string.old_app_message, dUpgrade.AvailableVersion.toString())
            newResult["title"] = context.getString(R.string.old_apk)
            newResult["url"] = dUpgrade.url!!
            newResult["body"] = response
            callback.getSyncResult(false, newResult)
        }
        else {
            try {
                // Success requires error_code to be exactly 200. A missing or non-integer
                // error_code throws JSONException and is reported as 500, the same as a non-200
                // value.
                val success : Boolean = JSONObject(response).getInt("error_code") == 200
                if(success) {
                    result["code"] = 200
                    result["body"] = response
                    callback.getSyncResult(true, result)
                }
                else {
                    result["code"] = 500
                    result["body"] = response
                    callback.getSyncResult(false, result)
                }
            } catch (e: JSONException) {
                result["code"] = 500
                result["body"] = response
                callback.getSyncResult(false, result)
            }
        }
    }

}
