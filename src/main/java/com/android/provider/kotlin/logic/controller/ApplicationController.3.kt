package com.android.provider.kotlin.logic.controller

import android.content.Context
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.impl.IApplicationController
import com.android.provider.kotlin.logic.impl.IConnectivityController
import com.android.provider.kotlin.logic.impl.IControllerManager
import com.android.provider.kotlin.logic.impl.IInternetAvailable
import com.android.provider.kotlin.persistence.domain.common.DSyncParam
import com.android.provider.kotlin.persistence.domain.product.DProductAction
import com.android.provider.kotlin.persistence.domain.product.result.DOnlyComboResult
import com.android.provider.kotlin.persistence.domain.product.result.DProductResult
import com.android.provider.kotlin.view.common.Logger
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.error.VolleyError
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import org.json.JSONException
import org.json.JSONObject

/**
 * Wraps each server call in the same flow: pick a transport, confirm the internet is reachable,
 * send the request, and report through getSyncResult with a map keyed "code", "message" and, when
 * there is one, "body".
 */
class ApplicationController : IApplicationController {
    val context: Context
    private var manager: IControllerManager? = null

    /**
     * The service methods dereference manager with !! and also require getConnectionController()
     * to return non-null; otherwise they throw NullPointerException.
     */
    constructor(context: Context, manager: IControllerManager) {
        this.context = context
        this.manager = manager
    }

    /**
     * Sends a GET with an empty JSON body and an empty header map, so no token is attached, unlike
     * the other requests.
     */
    private fun apkDownloadRequest(
        connectivityController: IConnectivityController,
        result: HashMap<String, Any?>,
        callback: IApplicationCallback,
        url: String
    ) {
        val headers = HashMap<String, String>()
        connectivityController.makeRequestJsonBody(
            Request.Method.GET,
            url,
            Response.Listener { response -> processApkDownloadCounter(callback, result, response) },
            Response.ErrorListener { error -> processRequestError(error, result, callback) },
            context,
            JSONObject(),
            loadCertificate(context),
            headers
        );
    }

    private fun processApkDownloadCounter(
        callback: IApplicationCallback,
        result: HashMap<String, Any?>,
        response: String
    ) {
        // Any response reaching this listener is reported as 200, with the raw response text as
        // body; it is neither parsed nor passed through validateApp.
        result["code"] = 200
        result["body"] = response
        result["message"] = context.getString(R.string.successful)
        callback.getSyncResult(true, result)
    }

    override fun removingShoppingService(callback: IApplicationCallback, token: String, action: DProductAction) {
        val result = HashMap<String, Any?>()
        // Wi-Fi is checked before mobile data, so when both are up only the Wi-Fi path runs. The
        // two branches differ only in the failure message.
        val connectivityController: IConnectivityController = manager!!.getConnectionController()!!
        if (connectivityController.isWifiAvailable(context)) {
            connectivityController.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    removingShoppingRequest(connectivityController, result, callback, token, action)
                }

                override fun onNotAvailable() {
                    // 404 here marks missing connectivity; no request has been sent.
                    result["code"] = 404
                    result["message"] = context.getString(R.string.wifi_no_internet_connection)
                    callback.getSyncResult(false, result)
                }
            }, context)
        } else if (connectivityController.isMobileDataAvailable(context)) {
            connectivityController.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    removingShoppingRequest(connectivityController, result, callback, token, action)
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

    private fun removingShoppingRequest(
        connectivityController: IConnectivityController,
        result: HashMap<String, Any?>,
        callback: IApplicationCallback,
        token: String,
        action: DProductAction
    ) {
        // Server and endpoint resources are concatenated as they are, so any separating slash has
        // to come from the resources themselves.
        val host = context.getString(R.string.URL_SERVER)
        val version = context.getString(R.string.URL_REMOVING_SHOPPING_PRODUCT)
        val url = host + version
        Logger.e(url)
        var jsonParams: JSONObject? = null
        try {
            jsonParams = JSONObject(Gson().toJson(action))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        connectivityController.makeRequestJsonBody(
            Request.Method.PUT,
            url,
            Response.Listener { response -> processRemovingShopping(callback, result, response, action) },
            Response.ErrorListener { error -> processRequestError(error, result, callback) },
            context,
            jsonParams!!,
            loadCertificate(context),
            createHeaders(token)
        );
    }

    private fun processRemovingShopping(
        callback: IApplicationCallback,
        result: HashMap<String, Any?>,
        response: String,
        action: DProductAction
    ) {
        // A non-null validateApp result means the app must be updated. It is reported as 426
        // (Upgrade Required) in a separate map, leaving result untouched, with the raw response
        // kept as body. getUrl() must be non-null here or the !! throws.
        val upgrade = validateApp(response)
        if (upgrade != null) {
            val errorResult = HashMap<String, Any?>()
            errorResult["code"] = 426
            errorResult["message"] =
                context.getString(R.string.old_app_message, upgrade.getAvailableVersion().toString())
            errorResult["title"] = context.getString(R.string.old_apk)
            errorResult["url"] = upgrade.getUrl()!!
            errorResult["body"] = response
            callback.getSyncResult(false, errorResult)
        } else {
            // Dates in the response must match this pattern exactly, with no fractional seconds or
            // zone offset. A mismatch surfaces as JsonSyntaxException and is reported as 500 with
            // the exception text as message.
            val builder: GsonBuilder = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            val gson: Gson = builder.create()
            val type: Type = object : TypeToken<DProductResult>() {}.type
            try {
                val productReturn: DProductResult = gson.fromJson(response, type)
                result["code"] = 200
                result["message"] = "Removing Shopping"
                result["body"] = productReturn
                callback.getSyncResult(true, result)
            } catch (ex: JsonSyntaxException) {
                Logger.e("processRemovingShopping $ex")
                result["code"] = 500
                result["message"] = ex.toString()
                callback.getSyncResult(false, result)
            }
        }
    }

    /**
     * Same connectivity flow as removingShoppingService, ending in a POST of param instead of a
     * PUT of action.
     */
    override fun onlyComboService(callback: IApplicationCallback, token: String, param: DSyncParam) {
        val result = HashMap<String, Any?>()
        val connectivityController: IConnectivityController = manager!!.getConnectionController()!!
        if (connectivityController.isWifiAvailable(context)) {
            connectivityController.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    onlyComboRequest(connectivityController, result, callback, token, param)
                }

                override fun onNotAvailable() {
                    result["code"] = 404
                    result["message"] = context.getString(R.string.wifi_no_internet_connection)
                    callback.getSyncResult(false, result)
                }
            }, context)
        } else if (connectivityController.isMobileDataAvailable(context)) {
            connectivityController.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    onlyComboRequest(connectivityController, result, callback, token, param)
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

    private fun onlyComboRequest(
        connectivityController: IConnectivityController,
        result: HashMap<String, Any?>,
        callback: IApplicationCallback,
        token: String,
        param: DSyncParam
    ) {
        val host = context.getString(R.string.URL_SERVER)
        val version = context.getString(R.string.URL_ONLY_COMBO)
        val url = host + version
        Logger.e(url)
        var jsonParams: JSONObject? = null
        try {
            jsonParams = JSONObject(Gson().toJson(param))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        connectivityController.makeRequestJsonBody(
            Request.Method.POST,
            url,
            Response.Listener { response -> processOnlyCombo(callback, result, response) },
            Response.ErrorListener { error -> processRequestError(error, result, callback) },
            context,
            jsonParams!!,
            loadCertificate(context),
            createHeaders(token)
        );
    }

    /**
     * Same upgrade check, date pattern and error mapping as processRemovingShopping, decoding into
     * DOnlyComboResult instead.
     */
    private fun processOnlyCombo(callback: IApplicationCallback, result: HashMap<String, Any?>, response: String) {
        val upgrade = validateApp(response)
        if (upgrade != null) {
            val errorResult = HashMap<String, Any?>()
            errorResult["code"] = 426
            errorResult["message"] =
                context.getString(R.string.old_app_message, upgrade.getAvailableVersion().toString())
            errorResult["title"] = context.getString(R.string.old_apk)
            errorResult["url"] = upgrade.getUrl()!!
            errorResult["body"] = response
            callback.getSyncResult(false, errorResult)
        } else {
            val builder = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            val gson = builder.create()
            val type: Type = object : TypeToken<DOnlyComboResult>() {}.type
            try {
                val onlyComboReturn: DOnlyComboResult = gson.fromJson(response, type)
                result["code"] = 200
                result["message"] = "Only Combo"
                result["body"] = onlyComboReturn
                callback.getSyncResult(true, result)
            } catch (ex: JsonSyntaxException) {
                Logger.e("processOnlyCombo $ex")
                result["code"] = 500
                result["message"] = ex.toString()
                callback.getSyncResult(false, result)
            }
        }
    }

    /**
     * Same connectivity flow as the other services. The nullable values are passed through to the
     * request unchanged.
     */
    override fun updateStockService(
        callback: IApplicationCallback,
        token: String,
        stock: Int?,
        productId: Int?,
        siteId: Int?
    ) {
        val result = HashMap<String, Any?>()
        val connectivityController: IConnectivityController = manager!!.getConnectionController()!!
        if (connectivityController.isWifiAvailable(context)) {
            connectivityController.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    stockRequest(connectivityController, result, callback, token, stock, productId, siteId)
                }

                override fun onNotAvailable() {
                    result["code"] = 404
                    result["message"] = context.getString(R.string.wifi_no_internet_connection)
                    callback.getSyncResult(false, result)
                }
            }, context)
        } else if (connectivityController.isMobileDataAvailable(context)) {
            connectivityController.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    stockRequest(connectivityController, result, callback, token, stock, productId, siteId)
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

    private fun stockRequest(
        connectivityController: IConnectivityController,
        result: HashMap<String, Any?>,
        callback: IApplicationCallback,
        token: String,
        stock: Int?,
        productId: Int?,
        siteId: Int?
    ) {
        val host = context.getString(R.string.URL_SERVER)
        val version = context.getString(R.string.URL_UPDATE_STOCK)
        val url = host + version
        Logger.e(url)
        var jsonParams: JSONObject? = null
        try {
            jsonParams = JSONObject()
            // In org.json, put with a null value removes the key, so a null stock, productId or
            // siteId is left out of the body rather than sent as null. Key names go out exactly as
            // written, including the lowercase "siteId".
            jsonParams.put("Stock", stock)
            jsonParams.put("ProductId", productId)
            jsonParams.put("siteId", siteId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        connectivityController.makeRequestJsonBody(
            Request.Method.POST,
            url,
            Response.Listener { response -> processUpdateStock(callback, response, result, stock, productId) },
            Response.ErrorListener { error -> processRequestError(error, result, callback) },
            context,
            jsonParams!!,
            loadCertificate(context),
            createHeaders(token)
        );
    }
}
