package com.android.provider.kotlin.logic.controller

import android.content.Context
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.impl.IApplicationController
import com.android.provider.kotlin.logic.impl.IConnectivityController
import com.android.provider.kotlin.logic.impl.IControllerManager
import com.android.provider.kotlin.logic.impl.IInternetAvailable
import com.android.provider.kotlin.persistence.domain.common.DStock
import com.android.provider.kotlin.persistence.domain.common.DSyncParam
import com.android.provider.kotlin.persistence.domain.product.result.DEarnings
import com.android.provider.kotlin.persistence.domain.product.result.DProductResult
import com.android.provider.kotlin.persistence.domain.product.result.DStockResult
import com.android.provider.kotlin.view.common.Logger
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.error.VolleyError
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

/**
 * Services report every outcome through IApplicationCallback.getSyncResult with a map holding
 * "code" and "message", plus "body" on success and "title" and "url" for an upgrade notice.
 * manager and its connection controller must be set before any service is called, since both are
 * dereferenced with !!.
 */
class ApplicationController(private val context: Context, private var manager: IControllerManager?) : IApplicationController {

    private fun processUpdateStock(callback: IApplicationCallback, body: String, result: HashMap<String, Any>, stock: Int?, productId: Int?) {
        // A non-null result from validateApp means the body is an upgrade notice, so it is never
        // parsed as DStockResult and is reported as 426 with a false flag.
        val dUpgrade = validateApp(body)
        if (dUpgrade != null) {
            // The server asks for a newer app version; report it in a fresh result map
            val upgradeResult = HashMap<String, Any>()
            upgradeResult["code"] = 426
            upgradeResult["message"] = context.getString(R.string.old_app_message, dUpgrade.availableVersion.toString())
            upgradeResult["title"] = context.getString(R.string.old_apk)
            upgradeResult["url"] = dUpgrade.url!!
            upgradeResult["body"] = body
            callback.getSyncResult(false, upgradeResult)
        } else {
            try {
                // Dates in the body must match this pattern exactly, with no fraction or zone
                // offset. Gson reports a mismatch as JsonSyntaxException, which lands in the 500
                // branch.
                val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()
                val type = object : TypeToken<DStockResult>() {}.type
                val product = gson.fromJson<DStockResult>(body, type)
                result["code"] = 200
                // The map is typed for non-null values but the parsed message may be null. The
                // cast lets it be stored and succeeds at runtime because generic types are erased.
                @Suppress("UNCHECKED_CAST")
                (result as HashMap<String, Any?>)["message"] = product.message
                result["body"] = product
                callback.getSyncResult(true, result)
            } catch (e: JsonSyntaxException) {
                Logger.e(" - processUpdateStock  Error: $e")
                // 500 here marks a body that failed to parse on the device, not a status sent by
                // the server. The message is the exception's toString.
                result["code"] = 500
                result["message"] = "$e"
                callback.getSyncResult(false, result)
            }
        }
    }

    private fun processForSales(callback: IApplicationCallback, result: HashMap<String, Any>, body: String) {
        val dUpgrade = validateApp(body)
        if (dUpgrade != null) {
            // The server asks for a newer app version; report it in a fresh result map
            val upgradeResult = HashMap<String, Any>()
            upgradeResult["code"] = 426
            upgradeResult["message"] = context.getString(R.string.old_app_message, dUpgrade.availableVersion.toString())
            upgradeResult["title"] = context.getString(R.string.old_apk)
            upgradeResult["url"] = dUpgrade.url!!
            upgradeResult["body"] = body
            callback.getSyncResult(false, upgradeResult)
        } else {
            val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()
            val type = object : TypeToken<DProductResult>() {}.type
            try {
                val products = gson.fromJson<DProductResult>(body, type)
                result["code"] = 200
                result["message"] = "For Sales"
                result["body"] = products
                callback.getSyncResult(true, result)
            } catch (e: JsonSyntaxException) {
                Logger.e("processForSales $e")
                result["code"] = 500
                result["message"] = "$e"
                callback.getSyncResult(false, result)
            }
        }
    }

    private fun forSalesRequest(connection: IConnectivityController, result: HashMap<String, Any>, callback: IApplicationCallback, token: String, param: DSyncParam) {
        // Base URL and endpoint path are joined with no separator added, so the two resources
        // together must already form a full URL.
        val url = context.getString(R.string.URL_SERVER) + context.getString(R.string.URL_PRODUCT_FOR_SALES)
        Logger.e(url)
        var json: JSONObject? = null
        try {
            // DSyncParam goes through Gson and back into a JSONObject because makeRequestJsonBody
            // takes a JSONObject.
            json = JSONObject(Gson().toJson(param))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        connection.makeRequestJsonBody(Request.Method.POST, url,
                Response.Listener {s -> processForSales(callback, result, s)},
                Response.ErrorListener {e -> processRequestError(e, result, callback)},
                context,
                json!!,
                loadCertificate(context),
                createHeaders(token)
        )
    }

    /**
     * Wi-Fi is checked first. If Wi-Fi is up but the internet check fails, the Wi-Fi message is
     * reported and mobile data is not tried. All three no-connection outcomes use code 404 and
     * differ only in message.
     */
    override fun productForSalesService(callback: IApplicationCallback, token: String, param: DSyncParam) {
        // One map per call, shared by the connectivity callbacks and the request listeners. It
        // reaches the callback on every path except an upgrade notice, which uses its own map.
        val result = HashMap<String, Any>()
        val connection = (manager!!).getConnectionController()!!
        if (connection.isWifiAvailable(context)) {
            connection.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    forSalesRequest(connection, result, callback, token, param)
                }

                override fun onNotAvailable() {
                    result["code"] = 404
                    result["message"] = context.getString(R.string.wifi_no_internet_connection)
                    callback.getSyncResult(false, result)
                }
            }, context)
        } else {
            if (connection.isMobileDataAvailable(context)) {
                connection.isInternetAvailable(object : IInternetAvailable {
                    override fun onInternetAvailable() {
                        forSalesRequest(connection, result, callback, token, param)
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
    }

    private fun processUpdateStocks(callback: IApplicationCallback, body: String, result: HashMap<String, Any>, stocks: List<DStock>) {
        val dUpgrade = validateApp(body)
        if (dUpgrade != null) {
            // The server asks for a newer app version; report it in a fresh result map
            val upgradeResult = HashMap<String, Any>()
            upgradeResult["code"] = 426
            upgradeResult["message"] = context.getString(R.string.old_app_message, dUpgrade.availableVersion.toString())
            upgradeResult["title"] = context.getString(R.string.old_apk)
            upgradeResult["url"] = dUpgrade.url!!
            upgradeResult["body"] = body
            callback.getSyncResult(false, upgradeResult)
        } else {
            try {
                Logger.e("processUpdateStocks $body")
                val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()
                val type = object : TypeToken<DStockResult>() {}.type
                val resultX = gson.fromJson<DStockResult>(body, type)
                // The code is taken from the response body rather than fixed at 200, yet the
                // success flag is true whenever the body parses.
                result["code"] = resultX.code!!
                result["message"] = "Update stock"
                result["body"] = resultX
                callback.getSyncResult(true, result)
            } catch (e: JsonSyntaxException) {
                Logger.e("processUpdateStocks Error: $e")
                result["code"] = 500
                result["message"] = "$e"
                callback.getSyncResult(false, result)
            }
        }
    }

    private fun updateStocksRequest(connection: IConnectivityController, result: HashMap<String, Any>, callback: IApplicationCallback, token: String, stocks: List<DStock>) {
        var json: JSONArray? = null
        try {
            // If serialization fails, the request still goes out with an empty array instead of
            // being dropped.
            json = JSONArray(Gson().toJson(stocks))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        connection.makeRequestJsonArrayBody(Request.Method.POST,
                context.getString(R.string.URL_SERVER) + context.getString(R.string.URL_UPDATE_STOCKS),
                Response.Listener {response -> processUpdateStocks(callback, response, result, stocks)},
                Response.ErrorListener {e -> processRequestError(e, result, callback)},
                context,
                json ?: JSONArray(),
                loadCertificate(context),
                createHeaders(token)
        )
    }

    /**
     * Same connectivity order as productForSalesService: Wi-Fi, then mobile data, then a 404 with
     * no request made.
     */
    override fun updateStocksService(callback: IApplicationCallback, token: String, stocks: List<DStock>) {
        val result = HashMap<String, Any>()
        val connection = (manager!!).getConnectionController()!!
        if (connection.isWifiAvailable(context)) {
            connection.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    updateStocksRequest(connection, result, callback, token, stocks)
                }

                override fun onNotAvailable() {
                    result["code"] = 404
                    result["message"] = context.getString(R.string.wifi_no_internet_connection)
                    callback.getSyncResult(false, result)
                }
            }, context)
        } else {
            if (connection.isMobileDataAvailable(context)) {
                connection.isInternetAvailable(object : IInternetAvailable {
                    override fun onInternetAvailable() {
                        updateStocksRequest(connection, result, callback, token, stocks)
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
    }

    private fun processMyEarnings(callback: IApplicationCallback, body: String, result: HashMap<String, Any>) {
        val dUpgrade = validateApp(body)
        if (dUpgrade != null) {
            // The server asks for a newer app version; report it in a fresh result map
            val upgradeResult = HashMap<String, Any>()
            upgradeResult["code"] = 426
            upgradeResult["message"] = context.getString(R.string.old_app_message, dUpgrade.availableVersion.toString())
            upgradeResult["title"] = context.getString(R.string.old_apk)
            upgradeResult["url"] = dUpgrade.url!!
            upgradeResult["body"] = body
            callback.getSyncResult(false, upgradeResult)
        } else {
            try {
                val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()
                val type = object : TypeToken<DEarnings>() {}.type
                val earnings = gson.fromJson<DEarnings>(body, type)
                result["code"] = 200
                // Success carries an empty message, so callers read the outcome from "body".
                result["message"] = ""
                result["body"] = earnings
                callback.getSyncResult(true, result)
            } catch (e: JsonSyntaxException) {
                Logger.e("processMyEarnings Error: $e")
                result["code"] = 500
                result["message"] = "$e"
                callback.getSyncResult(false, result)
            }
        }
    }

    private fun myEarningsRequest(connection: IConnectivityController, result: HashMap<String, Any>, callback: IApplicationCallback, token: String, idProdProvider: Long?, from: String, to: String) {
        var json: JSONObject? = null
        // The body carries only DateFrom and DateTo, sent unchanged as given by the caller. If
        // building it fails, an empty object is sent instead.
        try {
            json = JSONObject()
            json.put("DateFrom", from)
            json.put("DateTo", to)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        connection.makeRequestJsonBody(Request.Method.POST,
                context.getString(R.string.URL_SERVER) + context.getString(R.string.URL_MY_EARNINGS),
                Response.Listener {s -> processMyEarnings(callback, s, result)},
                Response.ErrorListener {e -> processRequestError(e, result, callback)},
                context,
                json ?: JSONObject(),
                loadCertificate(context),
                createHeaders(token)
        )

    }

    /**
     * start and end become DateFrom and DateTo in the request body.
     */
    override fun myEarningsServices(callback: IApplicationCallback, token: String, start: String, end: String, providerId: Long?) {
        val result = HashMap<String, Any>()
        val connection = (manager!!).getConnectionController()!!
        if (connection.isWifiAvailable(context)) {
            connection.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    myEarningsRequest(connection, result, callback, token, providerId, start, end)
                }

                override fun onNotAvailable() {
                    result["code"] = 404
                    result["message"] = context.getString(R.string.wifi_no_internet_connection)
                    callback.getSyncResult(false, result)
                }
            }, context)
        } else {
            if (connection.isMobileDataAvailable(context)) {
                connection.isInternetAvailable(object : IInternetAvailable {
                    override fun onInternetAvailable() {
                        myEarningsRequest(connection, result, callback, token, providerId, start, end)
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
    }

}
