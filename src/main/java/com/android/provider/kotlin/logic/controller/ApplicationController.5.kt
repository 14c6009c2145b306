package com.android.provider.kotlin.logic.controller

import android.content.Context
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.impl.IApplicationController
import com.android.provider.kotlin.logic.impl.IConnectivityController
import com.android.provider.kotlin.logic.impl.IControllerManager
import com.android.provider.kotlin.logic.impl.IInternetAvailable
import com.android.provider.kotlin.persistence.domain.product.DProductAction
import com.android.provider.kotlin.persistence.domain.product.result.DProductResult
import com.android.provider.kotlin.view.common.Logger
import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject

/**
 * Controller for the product services. Available, disable and delete share one flow: choose the
 * connection type, probe for internet, send a PUT with the product as a JSON body, check the app
 * version, parse a DProductResult, then report through callback.getSyncResult.
 */
class ApplicationController(val context: Context) : IApplicationController {
    /**
     * Must be non-null before any service method runs, because each one dereferences it with !!.
     */
    private var manager: IControllerManager? = null
    /**
     * Check the product is available
     *
     * @param   [IApplicationCallback] callback, register a listener
     * @param   [String] token
     * @param   [DProductAction] productAction
     */
    override fun productAvailableService(
        callback: IApplicationCallback,
        token: String,
        productAction: DProductAction,
        providerId: Long?
    ) {
        // Created for each call, so separate requests never write into the same map. The listeners
        // fill it later, when the response or the connectivity outcome arrives.
        val result = HashMap<String, Any>()
        // Both the manager and its connectionController must be set, or the !! operators throw a
        // NullPointerException here.
        val connectivityController = manager!!.connectionController
        // Wi-Fi is checked first and mobile data only when Wi-Fi is absent. Both branches send the
        // same request; they differ only in the message used when the internet probe fails.
        if (connectivityController!!.isWifiAvailable(context)) {
            connectivityController.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    // ask the server whether the product is available
                    availableRequest(
                        connectivityController,
                        result,
                        callback,
                        token,
                        productAction,
                        providerId
                    )
                }

                override fun onNotAvailable() {
                    // 404 here means no usable connection, not a server reply. The callback gets
                    // false and a Wi-Fi specific message.
                    result["code"] = 404
                    result["message"] = context.getString(R.string.wifi_no_internet_connection)
                    callback.getSyncResult(false, result)
                }
            }, context)
        } else if (connectivityController.isMobileDataAvailable(context)) {
            connectivityController.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    // ask the server whether the product is available
                    availableRequest(
                        connectivityController,
                        result,
                        callback,
                        token,
                        productAction,
                        providerId
                    )
                }

                override fun onNotAvailable() {
                    // Same 404 outcome as the Wi-Fi branch, but with the mobile data message.
                    result["code"] = 404
                    result["message"] = context.getString(R.string.data_no_internet_connection)
                    callback.getSyncResult(false, result)
                }
            }, context)
        } else {
            // With neither Wi-Fi nor mobile data, the call fails at once without probing the
            // internet.
            result["code"] = 404
            result["message"] = context.getString(R.string.no_mobile_data_connection)
            callback.getSyncResult(false, result)
        }
    }

    /**
     * Ask the server if the product is available
     *
     * @param   [IConnectivityController] connectivityController, class instance in charge of the connectivity to the server
     * @param   [HashMap<String, Any>] result, data excahange between controller
     * @param   [IApplicationCallback] callback
     * @param   [String] token
     * @param   [DProductAction] productAction, info product to ask for availability
     */
    private fun availableRequest(
        connectivityController: IConnectivityController,
        result: HashMap<String, Any>,
        callback: IApplicationCallback,
        token: String,
        productAction: DProductAction,
        providerId: Long?
    ) {
        // build the server url
        val url =
            context.getString(R.string.URL_SERVER) + context.getString(R.string.URL_PRODUCT_AVAILABLE)
        Logger.e(url)
        // get the productAction class info as json
        var jsonBody: JSONObject? = null
        try {
            // Gson serializes the product, and the text is parsed again because
            // makeRequestJsonBody takes a JSONObject.
            jsonBody = JSONObject(Gson().toJson(productAction))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Runs only after the server answers. All result reporting for a successful HTTP exchange
        // happens from here.
        val successListener =
            Response.Listener<String> { response ->
                // the request was successful
                processAvailable(callback, result, response, productAction, providerId)
            }

        // Failed requests go to processRequestError, which the available, disable and delete flows
        // share.
        val errorListener = Response.ErrorListener { error ->
            // the request was unsucessful
            processRequestError(error, result, callback)
        }

        // make the request
        connectivityController.makeRequestJsonBody(
            Request.Method.PUT,
            url,
            successListener,
            errorListener,
            context,
            jsonBody!!,
            loadCertificate(context),
            createHeaders(token)
        )
    }

    /**
     * Process the response from the server for the products availability service and send the result to the view
     *
     * @param   [IApplicationCallback] callback
     * @param   [HashMap<String, Any>] result, data exchange between controllers
     * @param   [String] response, the response from the server
     * @param   [DProductAction] productAction, info product available
     */
    private fun processAvailable(
        callback: IApplicationCallback,
        result: HashMap<String, Any>,
        response: String?,
        productAction: DProductAction,
        providerId: Long?
    ) {
        // Every successful response is checked by validateApp before it is parsed as a product.
        // The !! requires a non-null body.
        val check = validateApp(response!!)
        // A non-null check means the app must be upgraded. The product result is then never
        // parsed.
        if (check != null) {
            // the upgrade notice goes in a fresh map
            val upgradeResult = HashMap<String, Any>()
            // 426 tells the caller an upgrade is needed, as opposed to 200, 404 or 500. The raw
            // response is kept in body.
            upgradeResult["code"] = 426
            upgradeResult["message"] = context.getString(
                R.string.old_app_message,
                check.availableVersion.toString()
            )
            upgradeResult["title"] = context.getString(R.string.old_apk)
            // check.url must be non-null whenever validateApp returns a result, or this throws.
            upgradeResult["url"] = check.url!!
            upgradeResult["body"] = response
            callback.getSyncResult(false, upgradeResult)
            // Returning here makes the upgrade notice the only callback for this response.
            return
        }
        val builder = GsonBuilder()
        // Dates in the response must match year-month-day, a literal T, then hour:minute:second,
        // with no zone or fractional seconds. Any other form makes Gson fail to parse the date.
        builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        val gson = builder.create()
        // The TypeToken gives Gson the full target type. For the non-generic DProductResult this
        // matches the class itself.
        val typeProcessAvailableJson = object : TypeToken<DProductResult>() {}.type
        try {
            // Only JsonSyntaxException is caught. A body that is valid JSON but maps to no field
            // still parses, leaving those fields unset.
            val product = gson.fromJson<DProductResult>(response, typeProcessAvailableJson)
            // 200 with true is the only success outcome. The message text differs per service, so
            // callers should check the code, not the message.
            result["code"] = 200
            result["message"] = "Available product"
            result["body"] = product
            callback.getSyncResult(true, result)
        } catch (e: JsonSyntaxException) {
            Logger.e("processAvailable $e")
            // 500 marks a body that could not be read as DProductResult. The message carries the
            // exception text.
            result["code"] = 500
            result["message"] = e.toString()
            callback.getSyncResult(false, result)
        }
    }
    /**
     * Check the product is disable
     *
     * @param   [IApplicationCallback] callback, register a listener
     * @param   [String] token
     * @param   [DProductAction] productDisable
     */
    override fun productDisableService(
        callback: IApplicationCallback,
        token: String,
        productDisable: DProductAction,
        providerId: Long?
    ) {
        // Same flow as productAvailableService. Only the endpoint and the success message differ.
        val result = HashMap<String, Any>()
        val connectivityController = manager!!.connectionController
        // Wi-Fi first, then mobile data. The branch only selects the failure message.
        if (connectivityController!!.isWifiAvailable(context)) {
            connectivityController.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    // ask the server whether the product is disable
                    disableRequest(
                        connectivityController,
                        result,
                        callback,
                        token,
                        productDisable,
                        providerId
                    )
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
                    // ask the server whether the product is disable
                    disableRequest(
                        connectivityController,
                        result,
                        callback,
                        token,
                        productDisable,
                        providerId
                    )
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

    /**
     * Ask the server if the product is disable
     *
     * @param   [IConnectivityController] connectivityController, class instance in charge of the connectivity to the server
     * @param   [HashMap<String, Any>] result, data excahange between controller
     * @param   [IApplicationCallback] callback
     * @param   [String] token
     * @param   [DProductAction] productDisable, info product to ask for disable
     */
    private fun disableRequest(
        connectivityController: IConnectivityController,
        result: HashMap<String, Any>,
        callback: IApplicationCallback,
        token: String,
        productDisable: DProductAction,
        providerId: Long?
    ) {
        // build the server url
        val url =
            context.getString(R.string.URL_SERVER) + context.getString(R.string.URL_PRODUCT_DISABLE)
        // The disable endpoint is also called with PUT, like the other two services.
        Logger.e(url)
        // get the productAction class info as json
        var jsonBody: JSONObject? = null
        try {
            jsonBody = JSONObject(Gson().toJson(productDisable))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val successListener =
            Response.Listener<String> { response ->
                // the request was successful
                processDisable(callback, result, response, productDisable, providerId)
            }

        val errorListener = Response.ErrorListener { error ->
            // the request was unsucessful
            processRequestError(error, result, callback)
        }

        // make the request
        connectivityController.makeRequestJsonBody(
            Request.Method.PUT,
            url,
            successListener,
            errorListener,
            context,
            jsonBody!!,
            loadCertificate(context),
            createHeaders(token)
        )
    }

    /**
     * Process the response from the server for the products disable service and send the result to the view
     *
     * @param   [IApplicationCallback] callback
     * @param   [HashMap<String, Any>] result, data exchange between controllers
     * @param   [String] response, the response from the server
     * @param   [DProductAction] productDisable, info product disabled
     */
    private fun processDisable(
        callback: IApplicationCallback,
        result: HashMap<String, Any>,
        response: String?,
        productDisable: DProductAction,
        providerId: Long?
    ) {
        // The version check runs before parsing, exactly as for the available service.
        val check = validateApp(response!!)
        if (check != null) {
            // the upgrade notice goes in a fresh map
            val upgradeResult = HashMap<String, Any>()
            // Upgrade notice with code 426 in its own map. The shared result map is left
            // untouched.
            upgradeResult["code"] = 426
            upgradeResult["message"] = context.getString(
                R.string.old_app_message,
                check.availableVersion.toString()
            )
            upgradeResult["title"] = context.getString(R.string.old_apk)
            upgradeResult["url"] = check.url!!
            upgradeResult["body"] = response
            callback.getSyncResult(false, upgradeResult)
            return
        }
        val builder = GsonBuilder()
        // Same date pattern as the available service. Both parse DProductResult.
        builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        val gson = builder.create()
        val typeProcessDisableJson = object : TypeToken<DProductResult>() {}.type
        try {
            val product = gson.fromJson<DProductResult>(response, typeProcessDisableJson)
            result["code"] = 200
            // Success text for disable. Callers should key on code 200 and the true flag.
            result["message"] = "Disable product"
            result["body"] = product
            callback.getSyncResult(true, result)
        } catch (e: JsonSyntaxException) {
            Logger.e("processDisable $e")
            result["code"] = 500
            result["message"] = e.toString()
            callback.getSyncResult(false, result)
        }
    }

    /**
     * Check the product is delete
     *
     * @param   [IApplicationCallback] callback, register a listener
     * @param   [DProductAction] productDelete
     * @param   [String] token
     */
    override fun productDeleteService(
        callback: IApplicationCallback,
        productDelete: DProductAction,
        token: String,
        providerId: Long?
    ) {
        // The parameter order differs from the other services: the product comes before the token.
        // deleteRequest takes the token first, so the arguments are reordered when it is called.
        val result = HashMap<String, Any>()
        val connectivityController = manager!!.connectionController
        // Wi-Fi first, then mobile data, with the same 404 failure outcomes as the other services.
        if (connectivityController!!.isWifiAvailable(context)) {
            connectivityController.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    // ask the server whether the product is delete
                    deleteRequest(
                        connectivityController,
                        result,
                        callback,
                        token,
                        productDelete,
                        providerId
                    )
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
                    // ask the server whether the product is delete
                    deleteRequest(
                        connectivityController,
                        result,
                        callback,
                        token,
                        productDelete,
                        providerId
                    )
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

    /**
     * Ask the server if the product is delete
     *
     * @param   [IConnectivityController] connectivityController, class instance in charge of the connectivity to the server
     * @param   [HashMap] result, data exchange between controller
     * @param   [IApplicationCallback] callback
     * @param   [DProductAction] productDelete
     * @param   [String] token
     */
    private fun deleteRequest(
        connectivityController: IConnectivityController,
        result: HashMap<String, Any>,
        callback: IApplicationCallback,
        token: String,
        productDelete: DProductAction,
        providerId: Long?
    ) {
        // build the server url
        val url =
            context.getString(R.string.URL_SERVER) + context.getString(R.string.URL_DELETE_PRODUCT)
        // The delete endpoint is sent with PUT, not DELETE, and carries the product as a JSON
        // body.
        Logger.e(url)
        // get the productAction class info as json
        var jsonBody: JSONObject? = null
        try {
            jsonBody = JSONObject(Gson().toJson(productDelete))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val successListener =
            Response.Listener<String> { response ->
                // the request was successful
                processDelete(callback, result, response, productDelete, providerId)
            }

        val errorListener = Response.ErrorListener { error ->
            // the request was unsucessful
            processRequestError(error, result, callback)
        }

        // make the request
        connectivityController.makeRequestJsonBody(
            Request.Method.PUT,
            url,
            successListener,
            errorListener,
            context,
            jsonBody!!,
            loadCertificate(context),
            createHeaders(token)
        )
    }

    /**
     * Process the response from the server for the product delete service and send the result to the view
     *
     * @param   [IApplicationCallback] callback
     * @param   [HashMap<String, Any>] result, data exchange between controllers
     * @param   [String] response, the response from the server
     * @param   [DProductAction] productDelete
     */
    private fun processDelete(
        callback: IApplicationCallback,
        result: HashMap<String, Any>,
        response: String,
        productDelete: DProductAction,
        providerId: Long?
    ) {
        // response is declared non-null here, unlike processAvailable and processDisable. It is
        // passed to validateApp without !!.
        val check = validateApp(response)
        if (check != null) {
            // the upgrade notice goes in a fresh map
            val upgradeResult = HashMap<String, Any>()
            // 426 with its own map and an early return, as in the other two services.
            upgradeResult["code"] = 426
            upgradeResult["message"] = context.getString(
                R.string.old_app_message,
                check.availableVersion.toString()
            )
            upgradeResult["title"] = context.getString(R.string.old_apk)
            upgradeResult["url"] = check.url!!
            upgradeResult["body"] = response
            callback.getSyncResult(false, upgradeResult)
            return
        }
        val builder = GsonBuilder()
        // Same date pattern as the other services.
        builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        val gson = builder.create()
        val typeProcessDeleteJson = object : TypeToken<DProductResult>() {}.type
        try {
            val product = gson.fromJson<DProductResult>(response, typeProcessDeleteJson)
            result["code"] = 200
            // Success text for delete. As elsewhere, code 200 and true mark success.
            result["message"] = "Delete product"
            result["body"] = product
            callback.getSyncResult(true, result)
        } catch (e: JsonSyntaxException) {
            Logger.e("processDelete $e")
            result["code"] = 500
            result["message"] = e.toString()
            callback.getSyncResult(false, result)
        }
    }

    /**
     * Ask to the server if this product has been sold
     *
     * @param   [IApplicationCallback] callback
     * @param   [String] token, user token
     * @param   [Long] productId, id of the product to check
     */
    override fun productIsSold(callback: IApplicationCallback, token: String, productId: Long?, providerId: Long?) {
        //todo not implemented
        TODO("not implemented")
    }
}
