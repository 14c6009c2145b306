package com.android.provider.kotlin.logic.controller

import android.content.Context
import android.os.Build
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.impl.IApplicationController
import com.android.provider.kotlin.logic.impl.IConnectivityController
import com.android.provider.kotlin.logic.impl.IControllerManager
import com.android.provider.kotlin.logic.impl.IInternetAvailable
import com.android.provider.kotlin.persistence.domain.common.DPendingOrderShipped
import com.android.provider.kotlin.persistence.domain.common.DUpgrade
import com.android.provider.kotlin.persistence.domain.product.DPriceCut
import com.android.provider.kotlin.persistence.domain.product.DUpPriceWithDiscount
import com.android.provider.kotlin.persistence.domain.product.result.DProductResult
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.common.Utils
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.error.VolleyError
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject

/**
 * Each public service checks Wi-Fi, then mobile data, confirms internet reachability, then sends
 * one Volley request. Every outcome is reported once through callback.getSyncResult with a map
 * holding code, message and, when available, body.
 */
class ApplicationController(private val context: Context) : IApplicationController {

    /**
     * The manager must be set before any service is called; the !! on it throws otherwise.
     */
    private var manager: IControllerManager? = null

    override fun pendingOrdersShippedCountService(
        callback: IApplicationCallback,
        token: String, distributorId: Long?, providerId: Long?
    ) {
        // One map is shared by the connectivity failure branches, the request listeners and the
        // error handler, so whichever path finishes fills it.
        val result = HashMap<String, Any>()
        manager!!.apply {
            connectionController!!.apply {
                // Wi-Fi is tried first; mobile data is consulted only when Wi-Fi is unavailable.
                // Each failure message names the transport that was up but had no internet.
                if (isWifiAvailable(context!!)) {
                    isInternetAvailable(object : IInternetAvailable {
                        override fun onInternetAvailable() {
                            pendingOrdersShippedCountRequest(
                                this@apply, result, callback,
                                token, distributorId, providerId
                            )
                        }

                        override fun onNotAvailable() {
                            result["code"] = 404
                            result["message"] = getContext().getString(R.string.wifi_no_internet_connection)

                            callback.getSyncResult(false, result)
                        }
                    }, context!!)
                } else {
                    if (isMobileDataAvailable(context!!)) {
                        isInternetAvailable(object : IInternetAvailable {
                            override fun onInternetAvailable() {
                                pendingOrdersShippedCountRequest(
                                    this@apply, result, callback,
                                    token, distributorId, providerId
                                )
                            }

                            override fun onNotAvailable() {
                                result["code"] = 404
                                result["message"] = getContext().getString(R.string.data_no_internet_connection)
                                callback.getSyncResult(false, result)
                            }
                        }, context!!)
                    } else {
                        // Neither transport is present, so the call fails at once without probing
                        // for internet.
                        result["code"] = 404
                        result["message"] = context!!.getString(R.string.no_mobile_data_connection)
                        callback.getSyncResult(false, result)
                    }
                }
            }
        }
    }

    private fun pendingOrdersShippedCountRequest(
        connectivityController: IConnectivityController,
        result: HashMap<String, Any>,
        callback: IApplicationCallback,
        token: String, distributorId: Long?, providerId: Long?
    ) {
        // The distributor id replaces the {iddistributor} placeholder through toString(), so a
        // null id is inserted as the text "null".
        val url = context!!.getString(R.string.URL_SERVER) +
            context!!.getString(R.string.URL_PENDING_ORDERS_SHIPPED_COUNT).replace("{iddistributor}", distributorId.toString())
        // Transport and HTTP errors go through the shared error handler with the same map and
        // callback as the success path.
        val onErrorListener = Response.ErrorListener { error -> processRequestError(error, result, callback) }
        val onSuccessListener = Response.Listener<String> { response ->
            processPendingOrdersShipped(
                callback, response,
                result, providerId
            )
        }

        connectivityController.apply {
            // A GET still passes an empty JSON body, because the request helper always takes one
            // along with the certificate and token headers.
            makeRequestJsonBody(
                Request.Method.GET,
                url, onSuccessListener, onErrorListener, context!!,
                JSONObject(),
                loadCertificate(context!!), createHeaders(token)
            )
        }
    }

    private fun processPendingOrdersShipped(
        callback: IApplicationCallback, response: String,
        result: HashMap<String, Any>, providerId: Long?
    ) {
        // An upgrade demand from the server takes priority: when validateApp returns a value, the
        // response is reported as code 426 with success false, and the count is never parsed.
        val app: DUpgrade? = validateApp(response)
        if (app != null) {
            // The upgrade result is built in a new map, so the shared map passed in is left
            // untouched on this path.
            val result = HashMap<String, Any>()
            result["code"] = 426
            result["message"] = context!!.getString(
                R.string.old_app_message,
                app.availableVersion.toString()
            )
            result["title"] = context!!.getString(R.string.old_apk)
            result["url"] = app.url!!
            result["body"] = response

            callback.getSyncResult(false, result)
        } else {
            try {
                Logger.e("processPendingOrdersShipped $response")
                // Dates are expected as yyyy-MM-dd'T'HH:mm:ss, with no time zone and no fractional
                // seconds.
                val gson = GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()
                val type = object : TypeToken<DPendingOrderShipped>() {}.type
                val termsResult = gson.fromJson<DPendingOrderShipped>(response, type)

                // Unlike the price cut, the reported code comes from the parsed response itself
                // rather than a fixed 200.
                result["code"] = termsResult.code
                result["body"] = termsResult
                result["message"] = "Pending Order Shipped Count"
                callback.getSyncResult(true, result)
            } catch (e: JsonSyntaxException) {
                Logger.e("processPendingOrdersShipped Error: $e")
                result["code"] = 500
                result["message"] = e.toString()

                callback.getSyncResult(false, result)
            }
        }
    }

    override fun mobileAccessControlService(callback: IApplicationCallback, token: String) {
        val result = HashMap<String, Any>()
        manager!!.apply {
            connectionController!!.apply {
                if (isWifiAvailable(context!!)) {
                    isInternetAvailable(object : IInternetAvailable {
                        override fun onInternetAvailable() {
                            mobileAccessControlRequest(this@apply, result, callback, token)
                        }

                        override fun onNotAvailable() {
                            result["code"] = 404
                            result["message"] = getContext().getString(R.string.wifi_no_internet_connection)

                            callback.getSyncResult(false, result)
                        }
                    }, context!!)
                } else {
                    if (isMobileDataAvailable(context!!)) {
                        isInternetAvailable(object : IInternetAvailable {
                            override fun onInternetAvailable() {
                                mobileAccessControlRequest(this@apply, result, callback, token)
                            }

                            override fun onNotAvailable() {
                                result["code"] = 404
                                result["message"] = getContext().getString(R.string.data_no_internet_connection)

                                callback.getSyncResult(false, result)
                            }
                        }, context!!)
                    } else {
                        result["code"] = 404
                        result["message"] = context!!.getString(R.string.no_mobile_data_connection)

                        callback.getSyncResult(false, result)
                    }
                }
            }
        }
    }

    private fun mobileAccessControlRequest(
        connectivityController: IConnectivityController,
        result: HashMap<String, Any>, callback: IApplicationCallback,
        token: String
    ) {
        val url = context!!.getString(R.string.URL_SERVER) + context!!.getString(R.string.URL_MobileAccessControl)
        val onErrorListener = Response.ErrorListener { error -> processRequestError(error, result, callback) }
        val onSuccessListener = Response.Listener<String> { response ->
            processMobileAccessControl(
                callback, result,
                response
            )
        }

        var body: JSONObject? = null
        try {
            body = JSONObject()
            body.put("idAplication", 1)
            body.put("mac", Utils.getMacAddress(context!!))
            body.put("device", Build.MANUFACTURER + " " + Build.MODEL)
            // buildVersion is sent as a string, not a number.
            body.put("buildVersion", 217.toString())
            body.put("version", Utils.getVersionApp(context!!))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        connectivityController.apply {
            makeRequestJsonBody(
                Request.Method.POST,
                url, onSuccessListener, onErrorListener, context!!, body!!,
                loadCertificate(context!!), createHeaders(token)
            )
        }
    }

    /**
     * The access-control response is passed through as a raw string with code 200; it gets no
     * upgrade check and no parsing.
     */
    private fun processMobileAccessControl(callback: IApplicationCallback, result: HashMap<String, Any>, response: String) {
        result["code"] = 200
        result["body"] = response

        callback.getSyncResult(true, result)
    }

    override fun priceCutService(callback: IApplicationCallback, token: String, priceCut: DPriceCut) {
        val result = HashMap<String, Any>()
        manager!!.apply {
            connectionController!!.apply {
                if (isWifiAvailable(context!!)) {
                    isInternetAvailable(object : IInternetAvailable {
                        override fun onInternetAvailable() {
                            priceCutRequest(this@apply, result, callback, token, priceCut)
                        }

                        override fun onNotAvailable() {
                            result["code"] = 404
                            result["message"] =
                                getContext().getString(R.string.wifi_no_internet_connection)

                            callback.getSyncResult(false, result)
                        }
                    }, context!!)
                } else {
                    if (isMobileDataAvailable(context!!)) {
                        isInternetAvailable(object : IInternetAvailable {
                            override fun onInternetAvailable() {
                                priceCutRequest(this@apply, result, callback, token, priceCut)
                            }

                            override fun onNotAvailable() {
                                result["code"] = 404
                                result["message"] =
                                    getContext().getString(R.string.data_no_internet_connection)

                                callback.getSyncResult(false, result)
                            }
                        }, context!!)
                    } else {
                        result["code"] = 404
                        result["message"] =
                            context!!.getString(R.string.no_mobile_data_connection)

                        callback.getSyncResult(false, result)
                    }
                }
            }
        }
    }

    private fun priceCutRequest(
        connectivityController: IConnectivityController,
        result: HashMap<String, Any>,
        callback: IApplicationCallback, token: String, priceCut: DPriceCut
    ) {
        val url = context!!.getString(R.string.URL_SERVER) + context!!.getString(R.string.URL_PRICE_CUT)
        val onErrorListener = Response.ErrorListener { error -> processRequestError(error, result, callback) }
        val onSuccessListener = Response.Listener<String> { response ->
            processPriceCut(
                callback, result,
                response
            )
        }

        Logger.e(url)
        // If the Gson-to-JSONObject conversion throws, body stays null and the body!! below throws
        // NullPointerException instead of sending a request.
        var body: JSONObject? = null
        try {
            // The price cut is serialized with Gson and re-parsed so the request body carries the
            // field names exactly as Gson writes them.
            val gson = Gson()
            body = JSONObject(gson.toJson(priceCut))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        connectivityController.apply {
            makeRequestJsonBody(
                Request.Method.PUT,
                url, onSuccessListener, onErrorListener, context!!, body!!,
                loadCertificate(context!!), createHeaders(token)
            )
        }
    }

    private fun processPriceCut(
        callback: IApplicationCallback, result: HashMap<String, Any>,
        response: String
    ) {
        val app: DUpgrade? = validateApp(response)
        if (app != null) {
            val result = HashMap<String, Any>()
            result["code"] = 426
            result["message"] = context!!.getString(
                R.string.old_app_message,
                app.availableVersion.toString()
            )
            result["title"] = context!!.getString(R.string.old_apk)
            result["url"] = app.url!!
            result["body"] = response

            callback.getSyncResult(false, result)
        } else {
            try {
                val gson = GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()
                val type = object : TypeToken<DProductResult>() {}.type
                val termsResult = gson.fromJson<DProductResult>(response, type)

                // The code is fixed at 200 whenever parsing succeeds, regardless of any code
                // inside the response.
                result["code"] = 200
                result["message"] = "Price cut"
                result["body"] = termsResult
                callback.getSyncResult(true, result)
            } catch (e: JsonSyntaxException) {
                result["code"] = 500
                result["message"] = e.toString()

                callback.getSyncResult(false, result)
            }
        }
    }

    override fun updatePriceWithDiscountService(callback: IApplicationCallback, token: String, up: DUpPriceWithDiscount) {
        TODO("not implemented")
    }

    override fun deleteProductDiscountsService(callback: IApplicationCallback, token: String, productId: Long?) {
        TODO("not implemented")
    }

}
