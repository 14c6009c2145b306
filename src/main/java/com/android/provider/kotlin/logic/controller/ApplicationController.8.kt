package com.android.provider.kotlin.logic.controller

import android.content.Context
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.impl.IApplicationController
import com.android.provider.kotlin.logic.impl.IConnectivityController
import com.android.provider.kotlin.logic.impl.IControllerManager
import com.android.provider.kotlin.logic.impl.IInternetAvailable
import com.android.provider.kotlin.persistence.domain.product.result.DProductInsert
import com.android.provider.kotlin.persistence.domain.product.result.log.DHistoryLogChange
import com.android.provider.kotlin.persistence.domain.product.result.log.DLogChange
import com.android.provider.kotlin.persistence.domain.product.result.log.DProductLogChange
import com.android.provider.kotlin.view.common.Logger
import com.android.volley.Request
import com.android.volley.error.VolleyError
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import org.json.JSONException
import org.json.JSONObject

class ApplicationController(context: Context) : IApplicationController{

    private val context: Context = context
    /**
     * Every service method dereferences this and its connectionController with `!!`, so both must
     * be set before any service is called.
     */
    private var manager : IControllerManager? = null

    /**
     * Process services to sales providers.
     */
    private fun processSalesProviders(callback: IApplicationCallback, result: HashMap<String,Any>, response: String?, providerId:Long?){
        // The version check runs before any parsing, so a non-null version is reported with code
        // 426, the available version and the raw response, and the body is never read. The `!!`
        // throws if response is null.
        val version = validateApp(response!!)
        if(version != null){
            val mapParams = HashMap<String, Any>()
            // 426, 200 and 500 are the status codes callers receive in "code", next to the success
            // flag passed to getSyncResult.
            mapParams["code"] = 426
            mapParams["message"] = context.getString(R.string.old_app_message, version.availableVersion.toString())
            mapParams["title"] = context.getString(R.string.old_apk)
            // Throws if the returned version carries no url, so the 426 result needs one.
            mapParams["url"] = version.url!!
            mapParams["body"] = response
            callback.getSyncResult(false, mapParams)
        }else {
            // The pattern carries no zone offset, so parsed dates use the device's default time
            // zone.
            val gson: Gson = GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()
            // With an untyped list, Gson turns each JSON object into a map and each JSON number
            // into a Double, so callers get generic structures rather than DTOs.
            val type: Type = object : TypeToken<List<*>>() {}.type
            try {
                // Get values.
                val listSalesProviders = gson.fromJson<List<*>>(response, type)
                // Assign values.
                result["code"] = 200
                result["message"] = "sales"
                result["body"] = listSalesProviders
                // Result.
                callback.getSyncResult(true, result)
            } catch (e: JsonSyntaxException) {
                Logger.e("processSalesProvidersDetails $e")
                result["code"] = 500
                // On a parse failure the raw response goes under "result", while the success path
                // stores its data under "body".
                result["result"] = response
                result["message"] = e.toString()
                callback.getSyncResult(false, result)
            }
        }
    }

    /**
     * Fetch by product id service to provider.
     */
    override fun logChangeByProductIdService(
        callback: IApplicationCallback, token: String, dto: DHistoryLogChange
    ) {
        // One map per call is shared by whichever callback path fires, and the caller receives
        // this same instance.
        val result = HashMap<String, Any>()
        val connection = manager!!.connectionController!!
        // Wi-Fi is checked before mobile data, and each branch runs a reachability probe with its
        // own failure message. With neither network present, 404 is returned without probing. Code
        // 404 here means no connectivity, not a server reply.
        if (connection.isWifiAvailable(context)) {
            connection.isInternetAvailable(
                object : IInternetAvailable {
                    override fun onInternetAvailable() {
                        logChangeByProductIdRequest(connection, result, callback, token, dto)
                    }
                    override fun onNotAvailable() {
                        result["code"] = 404
                        result["message"] = context.getString(R.string.wifi_no_internet_connection)
                        callback.getSyncResult(false, result)
                    }
                }, context
            )
        } else if (connection.isMobileDataAvailable(context)) {
            connection.isInternetAvailable(
                object : IInternetAvailable {
                    override fun onInternetAvailable() {
                        logChangeByProductIdRequest(connection, result, callback, token, dto)
                    }
                    override fun onNotAvailable() {
                        result["code"] = 404
                        result["message"] = context.getString(R.string.data_no_internet_connection)
                        callback.getSyncResult(false, result)
                    }
                }, context
            )
        } else {
            result["code"] = 404
            result["message"] = context.getString(R.string.no_mobile_data_connection)
            callback.getSyncResult(false, result)
        }
    }

    /**
     * Fetch by product id service to provider.
     */
    private fun logChangeByProductIdRequest(
        connection: IConnectivityController, result: HashMap<String, Any>,
        callback: IApplicationCallback, token: String, dto: DHistoryLogChange
    ) {
        // Get parameters.
        val jsonObject: JSONObject = try {
            // Plain Gson has no date pattern, so Date fields in this body use Gson's default
            // format, unlike the patterned Gson used for addProductRequest.
            val json = Gson().toJson(dto)
            JSONObject(json)
        } catch (e: JSONException) {
            // If the serialized DTO is not a valid JSON object, an empty object is posted instead
            // of failing the call.
            JSONObject()
        }
        // URL to request.
        val url = context.getString(R.string.URL_SERVER) + context.getString(R.string.URL_LOG_CHANGE_BY_PRODUCT_ID)
        // The response and error lambdas run later, so result is filled in after this method has
        // returned.
        connection.makeRequestJsonBody(
            Request.Method.POST,
            url,
            { response -> processLogChangeByProductId(callback, response, result) },
            { error -> processRequestError(error, result, callback) },
            context,
            jsonObject,
            loadCertificate(context),
            createHeaders(token)
        )
    }

    /**
     * Process fetch by product id to provider.
     */
    private fun processLogChangeByProductId(callback: IApplicationCallback, response: String, result: HashMap<String,Any>){
        val version = validateApp(response)
        if(version != null){
            val mapParams = HashMap<String, Any>()
            mapParams["code"] = 426
            mapParams["message"] = context.getString(R.string.old_app_message, version.availableVersion.toString())
            mapParams["title"] = context.getString(R.string.old_apk)
            mapParams["url"] = version.url!!
            mapParams["body"] = response
            callback.getSyncResult(false, mapParams)
        }else{
            try{
                // Convert json to entity.
                val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()
                // The class is not generic, so this token resolves to the same type as
                // `DLogChange::class.java`.
                val type = object : TypeToken<DLogChange>() {}.type
                val dto = gson.fromJson<DLogChange>(response,type)
                // Build result.
                result["code"] = 200
                result["message"] = "Retrieve log change"
                result["body"] = dto
                // Response.
                callback.getSyncResult(true, result)
            }catch (ex: JsonSyntaxException){
                Logger.e("processLogChangeByProductId " + " Error: $ex")
                result.put("code", 500)
                result.put("message", ex.toString())
                callback.getSyncResult(false, result)
            }
        }
    }

    /**
     * Retrieve log change of product in memory.
     */
    override fun retrieveLogChangeInMemory(callback: IApplicationCallback, token: String, idLog: Long?) {

        val result = HashMap<String, Any>()
        val connection = manager!!.connectionController!!
        if (connection.isWifiAvailable(context)) {
            connection.isInternetAvailable(
                object : IInternetAvailable {
                    override fun onInternetAvailable() {
                        retrieveLogChangeInMemoryRequest(connection, result, callback, token, idLog)
                    }
                    override fun onNotAvailable() {
                        result["code"] = 404
                        result["message"] = context.getString(R.string.wifi_no_internet_connection)
                        callback.getSyncResult(false, result)
                    }
                }, context
            )
        } else if (connection.isMobileDataAvailable(context)) {
            connection.isInternetAvailable(
                object : IInternetAvailable {
                    override fun onInternetAvailable() {
                        retrieveLogChangeInMemoryRequest(connection, result, callback, token, idLog)
                    }
                    override fun onNotAvailable() {
                        result["code"] = 404
                        result["message"] = context.getString(R.string.data_no_internet_connection)
                        callback.getSyncResult(false, result)
                    }
                }, context
            )
        } else {
            result["code"] = 404
            result["message"] = context.getString(R.string.no_mobile_data_connection)
            callback.getSyncResult(false, result)
        }
    }

    /**
     * Retrieve log change of product in memory request.
     */
    private fun retrieveLogChangeInMemoryRequest(
        connection: IConnectivityController,
        result: HashMap<String,Any>,
        callback: IApplicationCallback,
        token: String,
        idLog: Long?
    ) {
        // Get url to request current product.
        var url = context.getString(R.string.URL_SERVER)
        // Add id of log change to url.
        url += context.getString(R.string.URL_RETRIEVE_PRODUCT_LOG_CHANE).replace("{id}", idLog.toString())
        Logger.e(url)
        //Request.
        connection.makeRequestJsonBody(
            Request.Method.GET, url,
            { response -> processRetrieveLogChangeInMemory(callback, response, result) },
            { error -> processRequestError(error, result, callback)},
            context, JSONObject(), loadCertificate(context),
            createHeaders(token) )
    }

    /**
     *Retrieve log change of product in memory process.
     */
    private fun processRetrieveLogChangeInMemory(callback: IApplicationCallback,
                                                         response: String,
                                                         result: HashMap<String,Any>){
        val version = validateApp(response)
        if(version!= null){
            val mapParams = HashMap<String, Any>()
            mapParams["code"] = 426
            mapParams["message"] = context.getString(R.string.old_app_message, version.availableVersion.toString())
            mapParams["title"] = context.getString(R.string.old_apk)
            mapParams["url"] = version.url!!
            mapParams["body"] = response
            callback.getSyncResult(false, mapParams)
        }else {
            try {
                // Initialize gson.
                val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()
                // Initialize type.
                val type: Type = object : TypeToken<DProductLogChange>() {}.type
                // Get response.
                val logChange = gson.fromJson<DProductLogChange>(response, type)
                // Assign values.
                result["code"] = 200
                // The message is empty on success, so callers should check "code" rather than
                // "message".
                result["message"] = ""
                result["body"] = logChange
                //Result.
                callback.getSyncResult(true, result)
            } catch (ex: JsonSyntaxException) {
                Logger.e("processRetrieveLogChangeInMemory Error: $ex")
                result["code"] = 500
                result["message"] = ex.toString()
                callback.getSyncResult(false, result)
            }
        }
    }

    /**
     *Adds a product through the server.
     */
    override fun addProductService(callback: IApplicationCallback, productInsert: DProductInsert, token : String, productIdLocal: Long) {
        // productIdLocal is never sent to the server. It is passed with the response to
        // processAddProduct.
        val result = HashMap<String, Any>()
        val connection = manager!!.connectionController!!
        if(connection.isWifiAvailable(context)) {
            connection.isInternetAvailable(
                object : IInternetAvailable {
                    override fun onInternetAvailable() {
                        addProductRequest(connection, result, callback, token, productIdLocal, productInsert)
                    }
                    override fun onNotAvailable() {
                        result["code"] = 404
                        result["message"] = context.getString(R.string.wifi_no_internet_connection)
                        callback.getSyncResult(false, result)
                    }
                },context
            )
        } else if(connection.isMobileDataAvailable(context)) {
            connection.isInternetAvailable(
                object : IInternetAvailable {
                    override fun onInternetAvailable() {
                        addProductRequest(connection, result, callback, token, productIdLocal, productInsert)
                    }
                    override fun onNotAvailable() {
                        result["code"] = 404
                        result["message"] = context.getString(R.string.data_no_internet_connection)
                        callback.getSyncResult(false, result)
                    }
                },context
            )
        }else{
            result["code"] = 404
            result["message"] = context.getString(R.string.no_mobile_data_connection)
            callback.getSyncResult(false, result)
        }
    }

    /**
     *Adds a product through the server, request.
     */
    private fun addProductRequest(connection: IConnectivityController, result: HashMap<String, Any>, callback: IApplicationCallback, token : String, productIdLocal : Long, productInsert: DProductInsert) {
        // Get parameters.
        val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()
        val jsonObject: JSONObject = try {
                val json = gson.toJson(productInsert)
                JSONObject(json)
            } catch (e: JSONException) {
                Logger.e("addProductRequest: $e")
                // A product that cannot be turned into a JSON object is posted as an empty body,
                // and the failure is only logged.
                JSONObject()
            }
        val url = context.getString(R.string.URL_SERVER) + context.getString(R.string.URL_ADD_PRODUCT)
        connection.makeRequestJsonBody(
            Request.Method.POST,
            url,
            { response -> processAddProduct(callback, response, result, productIdLocal) },
            { error -> processRequestError(error, result, callback) },
            context, jsonObject, loadCertificate(context),
            createHeaders(token)
        )
    }
}
