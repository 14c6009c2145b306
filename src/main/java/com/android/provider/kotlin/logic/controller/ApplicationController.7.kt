package com.android.provider.kotlin.logic.controller

import android.content.Context
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.impl.IApplicationController
import com.android.provider.kotlin.logic.impl.IConnectivityController
import com.android.provider.kotlin.logic.impl.IControllerManager
import com.android.provider.kotlin.logic.impl.IInternetAvailable
import com.android.provider.kotlin.persistence.domain.common.DUserInfo
import com.android.provider.kotlin.persistence.domain.product.result.log.DLogChange
import com.android.provider.kotlin.persistence.domain.product.result.log.DProductLogChange
import com.android.provider.kotlin.view.common.Logger
import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject

// Service entry points of ApplicationController for log changes, last log change,
// user info and sales providers, together with their request and response helpers.
// Members used here but declared elsewhere in this class:
//   private fun processRequestError(error: VolleyError, result: HashMap<String, Any>, callback: IApplicationCallback)
//   private fun loadCertificate(context: Context): java.io.InputStream
//   private fun createHeaders(token: String): HashMap<String, String>
//   private fun validateApp(body: String): DUpgrade?
//   private fun processSalesProviders(callback: IApplicationCallback, result: HashMap<String, Any>, response: String, providerId: Long?)
class ApplicationController : IApplicationController {

    val context: Context
    private var manager: IControllerManager? = null

    constructor(context: Context) {
        this.context = context
    }

    /*
        @Description Starts the log change web service
     */
    override fun logChangeService(callback: IApplicationCallback, token: String ){
        // One result map per call is shared by the connectivity callbacks and the request
        // listeners. Each branch writes code and message into it before calling getSyncResult.
        val result= HashMap<String,Any>()
        // manager and its connection controller must be set before any service call, or !! throws
        // a NullPointerException.
        val connectionController = manager!!.getConnectionController()!!

        // Wi-Fi is tried first, and mobile data is only checked when Wi-Fi is not available.
        // Either way the actual internet check reports back through IInternetAvailable.
        if(connectionController.isWifiAvailable(context)){
            connectionController.isInternetAvailable(object: IInternetAvailable {
                override fun onInternetAvailable() {
                    logChangeRequest(connectionController, result, callback, token)
                }
                override fun onNotAvailable() {
                    result.put("code", 404)
                    // With Wi-Fi present but no internet, the message names Wi-Fi, so the user can
                    // tell it from the mobile data case below.
                    result.put("message", context.getString(R.string.wifi_no_internet_connection))
                    callback.getSyncResult(false, result)
                }
            }, context)
        }else{
            if(connectionController.isMobileDataAvailable(context)){
                connectionController.isInternetAvailable(object: IInternetAvailable {
                    override fun onInternetAvailable() {
                        logChangeRequest(connectionController, result, callback, token)
                    }
                    override fun onNotAvailable() {
                        result.put("code", 404)
                        result.put("message", context.getString(R.string.data_no_internet_connection))
                        callback.getSyncResult(false, result)
                    }
                }, context)
            }else{
                // With neither Wi-Fi nor mobile data, no request is made and the failure is
                // reported at once with code 404.
                result.put("code", 404)
                result.put("message", context.getString(R.string.no_mobile_data_connection))
                callback.getSyncResult(false, result)
            }
        }
    }

    private fun logChangeRequest(connectionController: IConnectivityController?,
                                 result: HashMap<String, Any>,
                                 callback: IApplicationCallback,
                                 token: String) {

        // A certificate stream is loaded and headers are built from the token on every request;
        // nothing is cached between calls.
        connectionController!!.makeRequestJsonBody(Request.Method.GET,
                context.getString(R.string.URL_SERVER)+
                        context.getString(R.string.URL_GetLogChangeByProviderAndStatus)
                            .replace("{status}", "0"),
                Response.Listener { response -> processLogChange(callback, result, response) },
                Response.ErrorListener { error -> processRequestError(error, result, callback) },
                context,
                JSONObject(),
                loadCertificate(context),
                createHeaders(token))
    }

    private fun processLogChange(callback: IApplicationCallback, result: HashMap<String, Any>,
                                 response: String) {
        try {
            // Gson parses date fields in this pattern, with no time zone or fractional seconds; a
            // date in another shape fails as a JsonSyntaxException.
            val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()
            val userListType = object : TypeToken<DLogChange>() {}.type
            try {
                // The inner catch takes any exception, including a failed cast of a null parse
                // result, so every outcome here reports through the callback with code 500. The
                // outer JsonSyntaxException handler only sees errors from the two lines above.
                val list = gson.fromJson(response, userListType) as DLogChange
                result.put("code", 200)
                result.put("message", "Log change")
                result.put("body", list)
                callback.getSyncResult(true, result)
            } catch (ex: Exception) {
                result.put("code", 500)
                result.put("message", ex.toString())
                callback.getSyncResult(false, result)
            }

        } catch (ex: JsonSyntaxException) {
            result.put("code", 500)
            result.put("message", ex.toString())
            callback.getSyncResult(false, result)
        }
    }
      /**
       * Same connectivity sequence as logChangeService, ending in a request for the last log
       * change of one product.
       */
      override fun retrieveLastLogChange(callback: IApplicationCallback, token: String,productId:Long?) {
        val result= HashMap<String,Any>()
        val connectionController = manager!!.getConnectionController()!!

        if(connectionController.isWifiAvailable(context)){
            connectionController.isInternetAvailable(object: IInternetAvailable {
                override fun onInternetAvailable() {
                    retrieveLastLogChangeRequest(connectionController, result, callback, token, productId)
                }
                override fun onNotAvailable() {
                    result.put("code", 404)
                    result.put("message", context.getString(R.string.wifi_no_internet_connection))
                    callback.getSyncResult(false, result)
                }
            }, context)
        }else{
            if(connectionController.isMobileDataAvailable(context)){
                connectionController.isInternetAvailable(object: IInternetAvailable {
                    override fun onInternetAvailable() {
                        retrieveLastLogChangeRequest(connectionController, result, callback, token,productId)
                    }
                    override fun onNotAvailable() {
                        result.put("code", 404)
                        result.put("message", context.getString(R.string.data_no_internet_connection))
                        callback.getSyncResult(false, result)
                    }
                }, context)
            }else{
                result.put("code", 404)
                result.put("message", context.getString(R.string.no_mobile_data_connection))
                callback.getSyncResult(false, result)
            }
        }


    }

    private fun retrieveLastLogChangeRequest(connectionController: IConnectivityController?,
                                             result: HashMap<String, Any>,
                                             callback: IApplicationCallback,
                                             token: String,
                                             productId:Long?) {


        connectionController!!.makeRequestJsonBody(Request.Method.GET, context.getString(R.string.URL_SERVER)+context.getString(R.string.URL_RETRIEVE_LAST_LOG_CHANE)
                .replace("{id}", "${productId}"),
                Response.Listener { response ->processLastLogChange(callback, response, result,productId)},
                Response.ErrorListener { error -> processRequestError(error, result, callback) },
                context, JSONObject(),
                loadCertificate(context),
                createHeaders(token))
    }
    private fun processLastLogChange(callback: IApplicationCallback,
                                     response: String,
                                     result: HashMap<String, Any>,
                                     productId:Long?) {


        // A non-null upgrade means the server requires a newer app version
        val provider = validateApp(response)
        if(provider!=null){
            // The upgrade result goes into a new map, so the caller-supplied result is never
            // filled on this path. The 426 code and the download url let the caller tell this case
            // apart from other failures.
            val result= HashMap<String,Any>()
            result.put("code", 426)
            result.put("message", context.getString(R.string.old_app_message,"${provider.getAvailableVersion()}"))
            result.put("title",context.getString(R.string.old_apk))
            // The upgrade must carry a url; if getUrl() returns null, !! throws here before the
            // callback is reached.
            result.put("url", provider.getUrl()!!)
            // The body holds the raw response text, not a parsed object as in the 200 case.
            result.put("body", response)
            callback.getSyncResult(false, result)
            return
        }

        try {
            val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()
            val userListType = object : TypeToken<DProductLogChange>() {}.type
            // Only JsonSyntaxException is caught below. Any other exception, such as a failed cast
            // when Gson returns null for an empty response, propagates out of the response
            // listener.
            val list = gson.fromJson(response, userListType) as DProductLogChange

            result.put("code", 200)
            result.put("message", "Product Log detail")
            result.put("body", list)
            callback.getSyncResult(true, result)

        } catch (ex: JsonSyntaxException) {
            Logger.e( " processLastLogChange: "+ex)
            result.put("code", 500)
            result.put("message", ex.toString())
            callback.getSyncResult(false, result)
        }
    }

    /**
     * Same connectivity sequence as logChangeService, ending in a user info request.
     */
    override fun userInfoService(callback: IApplicationCallback, token: String) {
        val result= HashMap<String,Any>()
        val connectionController = manager!!.getConnectionController()!!

        if(connectionController.isWifiAvailable(context)){
            connectionController.isInternetAvailable(object: IInternetAvailable {
                override fun onInternetAvailable() {
                    userInfoRequest(connectionController, result, callback, token)
                }
                override fun onNotAvailable() {
                    result.put("code", 404)
                    result.put("message", context.getString(R.string.wifi_no_internet_connection))
                    callback.getSyncResult(false, result)
                }
            }, context)
        }else{
            if(connectionController.isMobileDataAvailable(context)){
                connectionController.isInternetAvailable(object: IInternetAvailable {
                    override fun onInternetAvailable() {
                        userInfoRequest(connectionController, result, callback, token)
                    }
                    override fun onNotAvailable() {
                        result.put("code", 404)
                        result.put("message", context.getString(R.string.data_no_internet_connection))
                        callback.getSyncResult(false, result)
                    }
                }, context)
            }else{
                result.put("code", 404)
                result.put("message", context.getString(R.string.no_mobile_data_connection))
                callback.getSyncResult(false, result)
            }
        }



    }
    private fun userInfoRequest(connectionController: IConnectivityController?,
                                result: HashMap<String, Any>,
                                callback: IApplicationCallback,
                                token: String) {
        connectionController!!.makeRequestJsonBody(Request.Method.GET,
                context.getString(R.string.URL_SERVER)+
                        context.getString(R.string.URL_USERINFO),
                Response.Listener { response -> processUserInfo(callback, response, result) },
                Response.ErrorListener { error -> processRequestError(error, result, callback) },
                context,
                JSONObject(),
                loadCertificate(context),
                createHeaders(token))
    }
    private fun processUserInfo(callback: IApplicationCallback, response: String,
                                result: HashMap<String, Any>) {

        // The Gson setup sits outside the try, so only parsing and the cast are covered by the
        // catch below.
        val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()
        val userListType = object : TypeToken<DUserInfo>() {}.type
        try {
            val list = gson.fromJson(response, userListType) as DUserInfo

            result.put("code", 200)
            result.put("message", context.getString(R.string.update_user_info))
            result.put("body", list)
            callback.getSyncResult(true, result)
        } catch (ex: Exception) {
            Logger.e( "processUserInfo "+ex)
            result.put("code", 500)
            result.put("message", ex.toString())
            callback.getSyncResult(false, result)
        }
    }

    /**
     * from and to are passed through unchanged as DateFrom and DateTo in the request body.
     */
    override fun salesProvidersDetailService(callback: IApplicationCallback, token: String, from:String,to:String,providerId: Long?) {
        val result= HashMap<String,Any>()
        val connectionController = manager!!.getConnectionController()!!

        if(connectionController.isWifiAvailable(context)){
            connectionController.isInternetAvailable(object: IInternetAvailable {
                override fun onInternetAvailable() {
                    salesProvidersRequest(connectionController, result, callback, token,from,to,providerId)
                }
                override fun onNotAvailable() {
                    result.put("code", 404)
                    result.put("message", context.getString(R.string.wifi_no_internet_connection))
                    callback.getSyncResult(false, result)
                }
            }, context)
        }else{
            if(connectionController.isMobileDataAvailable(context)){
                connectionController.isInternetAvailable(object: IInternetAvailable {
                    override fun onInternetAvailable() {
                        salesProvidersRequest(connectionController, result, callback, token,from,to,providerId)
                    }
                    override fun onNotAvailable() {
                        result.put("code", 404)
                        result.put("message", context.getString(R.string.data_no_internet_connection))
                        callback.getSyncResult(false, result)
                    }
                }, context)
            }else{
                result.put("code", 404)
                result.put("message", context.getString(R.string.no_mobile_data_connection))
                callback.getSyncResult(false, result)
            }
        }


    }
    private fun salesProvidersRequest(connectionController: IConnectivityController?,
                                      result: HashMap<String, Any>,
                                      callback: IApplicationCallback,
                                      token: String,
                                      dateFrom: String,
                                      dateTo: String,
                                      providerId: Long?
    ) {

        // The body carries the two range strings exactly as given; no date format is checked
        // before sending.
        val jsonBody = JSONObject()
        try{
            jsonBody.put("DateFrom", dateFrom)
            jsonBody.put("DateTo", dateTo)
        }
        catch (jsonException: JSONException){}
        // This is the only request here sent as POST with a filled body. The others send GET with
        // an empty JSONObject.
        connectionController!!.makeRequestJsonBody(
                Request.Method.POST,
                context.getString(R.string.URL_SERVER)+
                        context.getString(R.string.URL_SALES_PROVIDERS_DETAILS),
                Response.Listener { response ->
                    processSalesProviders(
                            callback,
                            result,
                            response,
                            providerId
                    )
                },
                Response.ErrorListener { error -> processRequestError(error, result, callback) },
                context,
                jsonBody,
                loadCertificate(context),
                createHeaders(token)
        )
    }
}
