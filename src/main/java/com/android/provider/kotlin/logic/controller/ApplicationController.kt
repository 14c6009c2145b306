/*
 * Wraps the provider app's server calls and reports each outcome to an IApplicationCallback as a
 * success flag plus a HashMap keyed by "code", "message", "body" and a few extra keys. The calls
 * go out over three transports: Volley requests made through the connection controller, Retrofit
 * multipart calls, and Apollo GraphQL queries. Most public service methods try Wi-Fi first and
 * then mobile data, ask the connection controller whether the internet can really be reached, and
 * only then call a private request method; with neither transport they answer at once with code
 * 404. One result map is created per service call and passes through the reachability callback
 * into the request method, then on to its success processor or to processRequestError. Many
 * success processors hand the raw reply to validateApp first, and a non-null DUpgrade turns the
 * call into a 426 failure that carries a download url instead of the parsed body.
 */
package com.android.provider.kotlin.logic.controller

import android.content.Context
import android.os.Build
import com.android.provider.kotlin.BuildConfig
import com.android.provider.kotlin.CategoryQuery
import com.android.provider.kotlin.ConservationKindsQuery
import com.android.provider.kotlin.DispatchQuery
import com.android.provider.kotlin.DispatchStateQuery
import com.android.provider.kotlin.LogChangeQuery
import com.android.provider.kotlin.OrderApprovedQuery
import com.android.provider.kotlin.OrderCanceledQuery
import com.android.provider.kotlin.ProductDetailQuery
import com.android.provider.kotlin.ProductsQuery
import com.android.provider.kotlin.ProviderDeliveryQuery
import com.android.provider.kotlin.ProviderQuery
import com.android.provider.kotlin.ProvinceQuery
import com.android.provider.kotlin.R
import com.android.provider.kotlin.ReplenishProductInventoryMutation
import com.android.provider.kotlin.RetrieveOrdersQuery
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.impl.IApplicationController
import com.android.provider.kotlin.logic.impl.IConnectivityController
import com.android.provider.kotlin.logic.impl.IControllerManager
import com.android.provider.kotlin.logic.impl.IInternetAvailable
import com.android.provider.kotlin.logic.impl.IRetrofit
import com.android.provider.kotlin.persistence.domain.common.DLogin
import com.android.provider.kotlin.persistence.domain.common.DPendingOrderShipped
import com.android.provider.kotlin.persistence.domain.common.DSend
import com.android.provider.kotlin.persistence.domain.common.DStock
import com.android.provider.kotlin.persistence.domain.common.DSyncParam
import com.android.provider.kotlin.persistence.domain.common.DUpgrade
import com.android.provider.kotlin.persistence.domain.common.DUserInfo
import com.android.provider.kotlin.persistence.domain.product.DPriceCut
import com.android.provider.kotlin.persistence.domain.product.DProductAction
import com.android.provider.kotlin.persistence.domain.product.DReplenish
import com.android.provider.kotlin.persistence.domain.product.DUpPriceWithDiscount
import com.android.provider.kotlin.persistence.domain.product.result.DEarnings
import com.android.provider.kotlin.persistence.domain.product.result.DSales
import com.android.provider.kotlin.persistence.domain.product.result.DOnlyComboResult
import com.android.provider.kotlin.persistence.domain.product.result.DProductInsert
import com.android.provider.kotlin.persistence.domain.product.result.DProductResult
import com.android.provider.kotlin.persistence.domain.product.result.DProductUpdate
import com.android.provider.kotlin.persistence.domain.product.result.DResourceDelete
import com.android.provider.kotlin.persistence.domain.product.result.DResourceResult
import com.android.provider.kotlin.persistence.domain.product.result.DStockResult
import com.android.provider.kotlin.persistence.domain.product.result.log.DHistoryLogChange
import com.android.provider.kotlin.persistence.domain.product.result.log.DLogChange
import com.android.provider.kotlin.persistence.domain.product.result.log.DProductLogChange
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.common.Utils
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Input
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Controller for the login, account registration and the province and
 * category lookup requests.
 */
@Suppress("NAME_SHADOWING")
class ApplicationController(private val context: Context) : IApplicationController {

    /**
     * Source of the connection controller that the service methods use. It is public and mutable,
     * and setControllerManager can replace it. If it holds null, every later service call throws a
     * NullPointerException at its manager!! dereference, before any transport check or callback.
     */
    var manager: IControllerManager? = null

    init {
        // Filled once at construction from ControllerManager.getInstance with the same context, so
        // a new ApplicationController can issue requests without a separate setControllerManager
        // call.
        manager = ControllerManager.getInstance(this.context)
    }

    /**
     * Turns a Volley error into a failure result in the caller's shared map and reports it with
     * success false. There are three outcomes. With no network response the code is 404 and the
     * message is Network error. With a response, the code is its HTTP status, message is an empty
     * list and body is the decoded reply. Any exception while doing either, including a null
     * error, leads to the catch path, which keeps the status or falls back to 500. The map is
     * typed HashMap<String, in Any>, so callers holding maps of Any or of Any? can both pass it
     * in.
     */
    private fun processRequestError(error: VolleyError?,
                                    result: HashMap<String, in Any>,
                                    callback: IApplicationCallback?) {
        try {
            when {
                // A null error is routed into the catch block by throwing here. In that block
                // error?.networkResponse is null, so the inner throw reaches the
                // NullPointerException handler, and the caller gets code 500 with the exception
                // text as request_message.
                error == null -> throw NullPointerException()
                // An error that carries no networkResponse, such as a failure before any HTTP
                // reply arrived, is mapped to 404. request_message and body are set to empty
                // strings so that every key the caller reads is present.
                error.networkResponse == null -> {
                    result["code"] = HttpURLConnection.HTTP_NOT_FOUND
                    result["message"] = "Network error"
                    result["request_message"] = ""
                    result["body"] = ""
                    // The callback parameter is nullable. With null the map is still filled, but
                    // nothing is reported and nothing is logged.
                    if (callback != null) {
                        Logger.e("processRequestError: Network error")
                        callback!!.getSyncResult(false, result)
                    }
                }
                else -> {
                    // For HTTP errors, message holds an empty ArrayList rather than text.
                    // Consumers that read message as a String get the list's text form, and the
                    // server's own reply text is found under body.
                    val errorNetwork = ArrayList<Any>()
                    val data: ByteArray = error.networkResponse.data
                    // Kotlin's String(ByteArray) decodes the bytes as UTF-8. The decoded error
                    // reply becomes body, where callers can read any message the server sent back.
                    val bodyResponse = String(data)
                    result["code"] = error.networkResponse.statusCode
                    result["message"] = errorNetwork
                    result["body"] = bodyResponse
                    // error.message is nullable, and toString() turns null into the four letters
                    // null. A missing message therefore still counts as non-empty for the log
                    // check two lines below.
                    result["request_message"] = error.message.toString()
                    if (callback != null) {
                        if (result["request_message"].toString().isNotEmpty())
                            Logger.e("processRequestError ${result["request_message"]}")
                        callback!!.getSyncResult(false, result)
                    }
                }
            }
        } catch (e: Exception) {
            // Reached when anything in the try throws, for example a null error or a response
            // whose data is null. It rebuilds the result with a fixed message text and keeps the
            // HTTP status when one exists.
            e.printStackTrace()
            try {
                var responseData = "Error network is null"
                when {
                    // Without a network response the status cannot be kept. This throw hands
                    // control to the NullPointerException handler below, which reports code 500.
                    error?.networkResponse == null -> throw NullPointerException()
                    // When the reply has bytes, they replace the placeholder text before it is
                    // logged. When data is null, the placeholder itself is logged.
                    error.networkResponse.data != null -> {
                        val data = error.networkResponse.data
                        responseData = String(data)
                    }
                }
                Logger.e(responseData)
                when {
                    // The HTTP status of the failed reply becomes code; for example, a 503 reply
                    // gives code 503 with the fixed message and an empty body.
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
                // Last-resort result. The code is 500 (HTTP_INTERNAL_ERROR), message is the fixed
                // text and request_message is the exception's text, so callers still find every
                // key they read on other failures.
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
     * Opens the asset named certificate from the app package and returns the stream for the
     * request. Each request calls this again and gets a fresh stream. A missing asset is printed
     * and yields null, which is passed to the connection controller unchanged.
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
     * Builds the headers for authenticated requests. The token goes into Authorization exactly as
     * given, so any scheme prefix must already be part of it. App version, application id, MAC
     * address, manufacturer plus model, and the build's version code are added. Login,
     * registration and the two APK requests send an empty map instead.
     */
    private fun createHeaders(token: String): HashMap<String, String> {
        val headers = HashMap<String, String>()
        headers.put("Authorization", token)
        headers.put("version", Utils.getVersionApp(context))
        headers.put("idAplication", Utils.APPLICATION_ID)
        headers.put("mac", Utils.getMacAddress(context))
        headers.put("device", Build.MANUFACTURER +" "+ Build.MODEL)
        headers.put("buildVersion", BuildConfig.VERSION_CODE.toString())
        return headers
    }

    /**
     * Logs a user in by sending form-encoded username, password and grant_type=password. Wi-Fi is
     * checked first, then mobile data, and each is confirmed by isInternetAvailable before
     * loginRequest runs. The failure messages differ only in which string resource names the
     * missing connection.
     */
    override fun loginService(callback: IApplicationCallback, user: String, password: String) {
        val result = HashMap<String, Any>()
        val connectionController = manager!!.connectionController!!
        val parameters = HashMap<String, Any>()
        // These three form fields make up the whole request body; grant_type is the fixed value
        // password.
        parameters.put("username", user)
        parameters.put("password", password)
        parameters.put("grant_type", "password")
        // Wi-Fi is tested before mobile data. On a device with both, the Wi-Fi message is the one
        // reported when the reachability check fails.
        if (connectionController.isWifiAvailable(context)) {
            // The anonymous IInternetAvailable decides the outcome: onInternetAvailable starts the
            // request, and onNotAvailable reports 404 in the map created above.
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
            // Neither transport is up, so no request is made. The callback is told before this
            // method returns, with code 404 and the no-connection text.
            result["code"] = HttpURLConnection.HTTP_NOT_FOUND
            result["message"] = context.getString(R.string.no_mobile_data_connection)
            callback.getSyncResult(false, result)
        }
    }

    /**
     * Posts the credentials to URL_SERVER plus URL_LOGIN. Success goes to processLogin, which
     * builds its own maps; errors go to processRequestError with the map created by loginService.
     */
    private fun loginRequest(connectivityController: IConnectivityController,
                             result: HashMap<String, Any>, callback: IApplicationCallback,
                             params: HashMap<String, Any>) {
        // Logs the full login URL at error level. This class traces endpoints the same way
        // elsewhere.
        Logger.e("${context.getString(R.string.URL_SERVER) + context.getString(R.string.URL_LOGIN)}")
        val url = context.getString(R.string.URL_SERVER) + context.getString(R.string.URL_LOGIN)
        val listener = Response.Listener<String> { responseStr ->
            processLogin(callback, responseStr)
        }
        val error = Response.ErrorListener { error ->
            processRequestError(error, result, callback)
        }
        // The login request is sent with an empty header map, so none of the device headers from
        // createHeaders are attached and no Authorization header exists yet.
        val headers = HashMap<String, String>()
        // The parameters are sent form-url-encoded rather than as JSON. The certificate stream is
        // opened fresh for this call.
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
     * Reads the login reply as a DLogin, with dates in the pattern yyyy-MM-dd'T'HH:mm:ss. On
     * success the parsed object becomes body, with code 200 and the login_success text. There is
     * no validateApp check here, unlike most processors in this class.
     */
    private fun processLogin(callback: IApplicationCallback, body: String) {
        val gson = GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .create()
        // ProcessLoginType supplies the reflective Type that Gson uses for the DLogin conversion.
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
            // A reply Gson cannot read is reported as 404 with the invalid-credentials text, so a
            // malformed reply and rejected credentials look the same to the caller. The parser's
            // message is kept in request_message.
            result["code"] = HttpURLConnection.HTTP_NOT_FOUND
            result["message"] = context.getString(R.string.user_or_password_invalid)
            result["request_message"] = e.toString()
            callback.getSyncResult(false, result)
        }
    }

    /**
     * Registers an account by posting the DSend object as JSON. Transport selection is the same as
     * in loginService, and the map created here is shared with the request and with both result
     * handlers.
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
        // Gson writes the DSend as JSON text, which JSONObject then parses again. If that text
        // cannot be parsed, the request still goes out, with an empty object as its body.
        jsonBody = try {
            JSONObject(Gson().toJson(dto))
        } catch (e: JSONException) {
            JSONObject()
        }
        // The registration endpoint is URL_SEND_REGISTER appended to the shared server base.
        val url = context.getString(R.string.URL_SERVER) + context.getString(R.string.URL_SEND_REGISTER)
        val listener = Response.Listener<String> { responseStr ->
            processSendRegister(callback, responseStr, result)
        }
        val error = Response.ErrorListener { error ->
            processRequestError(error, result, callback)
        }
        // POST with an empty header map and the certificate stream. The success listener and the
        // error listener both close over the same result map.
        connectivityController.makeRequestJsonBody(Request.Method.POST, url, listener, error,
                context, jsonBody, loadCertificate(context), headers)
    }

    /**
     * Reports success for any reply that reached the listener. The raw reply text is the body, and
     * no parsing or upgrade check happens, so the caller must interpret the content.
     */
    private fun processSendRegister(callback: IApplicationCallback,
                                    response: String, result: HashMap<String, Any>) {
        result["code"] = HttpURLConnection.HTTP_OK
        result["message"] = "Register Ok"
        result["body"] = response
        callback.getSyncResult(true, result)
    }

    /**
     * Fetches the province list through Apollo once a transport is confirmed. The ApolloClient
     * comes from the caller and is not built here.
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

    /**
     * Enqueues ProvinceQuery. ProvinceCallback receives the shared map and the callback, and it is
     * the one that reports the outcome.
     */
    private fun provinceRequest(result: HashMap<String, Any>, callback: IApplicationCallback, apollo: ApolloClient) {
        apollo.query(ProvinceQuery())
                .enqueue(ProvinceCallback(result, callback))
    }

    /**
     * Fetches the category list through Apollo, using the same transport and reachability checks
     * as provinceService.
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

    /**
     * Enqueues CategoryQuery. CategoryRequestCallback gets the shared map and reports the outcome.
     */
    private fun categoryRequest(result: HashMap<String, Any>, callback: IApplicationCallback, apollo: ApolloClient) {
        apollo.query(CategoryQuery())
                .enqueue(CategoryRequestCallback(result, callback))
    }

    /**
     * Validate if app version is old
     * @param body response in string don't null
     */
    private fun validateApp(body: String): DUpgrade? {
        // Returns a DUpgrade only when the reply parses as one and its statusCode is present. Gson
        // ignores unknown fields, so an ordinary reply without the field mapped to statusCode
        // parses into a DUpgrade whose statusCode is null, and the method returns null. Any reply
        // that does fill statusCode is taken as an upgrade notice, whatever else it contains.
        val builder = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        val gson = builder.create()
        val type = (object : TypeToken<DUpgrade>(){}).type
        // Any parse failure is swallowed and counts as no upgrade. For example, a JSON array where
        // an object is expected ends up here, so list replies go on to their normal parser. An
        // empty body makes Gson return null, which also yields null.
        return try {
            val result = gson.fromJson<DUpgrade>(body, type)
            if (result?.statusCode != null){
                result
            }else{
                null
            }
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Turns off automatic replenishment for one product. The service body only chooses a
     * transport; disableReplenishRequest does the PUT.
     */
    override fun disableReplenishService(
        callback: IApplicationCallback,
        token: String,
        productId: Long
    ) {
        val result = hashMapOf<String, Any>()
        val connectionController: IConnectivityController = manager!!.getConnectionController()!!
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
                    // The literal 404 is the same value as HttpURLConnection.HTTP_NOT_FOUND used
                    // by the older methods, so callers can test for either.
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
            result["code"] = 404
            val message = context.getString(R.string.no_mobile_data_connection)
            result["message"] = message
            callback.getSyncResult(false, result)
        }
    }

    /**
     * Builds the JSON body for one product id and sends it with token headers. The reply goes to
     * disableReplenish.
     */
    private fun disableReplenishRequest(
        connectivityController: IConnectivityController,
        result: HashMap<String, Any>,
        callback: IApplicationCallback,
        token: String,
        productId: Long
    ) {
        // productId is narrowed to Int for the JSON body, and ids above Int.MAX_VALUE wrap. For
        // example, 5000000000 becomes 705032704, so ids must fit in 32 bits.
        val hashMap = hashMapOf<String, Any?>(
            Pair<String, Int>("idProduct", productId.toInt()))
        val requestBody = try {
            JSONObject(hashMap)
        } catch (e: JSONException) {
            e.printStackTrace()
            JSONObject()
        }
        // The URL is the shared server base plus the automatic-replenish disable endpoint string
        // resource.
        val url = context.getString(R.string.URL_SERVER) + this.context.getString(
            R.string.URL_DISABLE_REPLENISH_AUTOMATIC
        )
        // PUT with headers from createHeaders(token). The reply text goes to disableReplenish, and
        // Volley errors go to processRequestError with this call's map.
        connectivityController.makeRequestJsonBody(
            Request.Method.PUT, url,
            object : Response.Listener<String?> {
                override fun onResponse(response: String?) {
                    disableReplenish(callback, response)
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
    private fun disableReplenish(callback: IApplicationCallback, response: String?) {
        // The listener type declares the reply nullable. The !! makes a null reply throw here
        // instead of reaching the callback.
        val resApp = validateApp(response!!)
        if (resApp != null) {
            val result = HashMap<String, Any>()
            // 426 is HTTP Upgrade Required. The map carries a message built from the available
            // version, a title, the download url and the raw reply.
            result["code"] = 426
            val message = context.getString(R.string.old_app_message,
                resApp.availableVersion.toString()
            );
            result["message"] = message
            result["title"] = context.getString(R.string.old_apk)
            // An upgrade notice must have a url. A null url throws here, before the callback is
            // called.
            result["url"] = resApp.url!!
            result["body"] = response
            callback.getSyncResult(false, result)
        } else {
            val builder = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            val gson = builder.create()
            val type = (object : TypeToken<DReplenish>() {}).type
            val result = HashMap<String, Any>()
            try {
                // On a normal reply, the DReplenish object becomes body, with code 200 and an
                // empty message.
                val repl = gson.fromJson<DReplenish>(response, type)
                result["code"] = 200
                result["message"] = ""
                result["body"] = repl
                callback.getSyncResult(true, result)
            } catch (e: JsonSyntaxException) {
                Logger.e("disableReplenish: $e")
                // A reply that is neither an upgrade notice nor valid DReplenish JSON becomes code
                // 500, with the parser's text as message.
                result["code"] = 500
                result["message"] = e.toString()
                callback.getSyncResult(false, result)
            }
        }
    }

    /**
     * Turns on automatic replenishment for a product with a target stock count. The transport
     * logic is the same as in disableReplenishService.
     */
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
        // The body is {"idProduct": id, "totalStock": count}; for example, id 42 and count 10 send
        // {"idProduct":42,"totalStock":10}. The id is narrowed to Int, as in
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
        // PUT to the enable endpoint with token headers. Both listeners share this call's result
        // map.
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
        // Handles the enable reply the same way as disableReplenish: the upgrade check comes
        // first, then DReplenish parsing, with 200 or 500 as the code.
        val resApp = validateApp(response!!)
        if (resApp != null) {
            val result = HashMap<String, Any>()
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

    /**
     * Asks the download endpoint about the app package named by namespace. The reply is passed
     * back as raw text.
     */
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
        // This GET carries no headers and an empty JSON body, so it needs no token.
        val headers = hashMapOf<String, String>()
        val requestBody = JSONObject()
        // URL_DOWNLOAD is used on its own, not appended to URL_SERVER. Every occurrence of its
        // {app_name_space} placeholder is replaced by namespace.
        val url = context.getString(R.string.URL_DOWNLOAD).replace("{app_name_space}",namespace)
        connectivityController.makeRequestJsonBody(
            Request.Method.GET,
            url,
            object : Response.Listener<String> {
                override fun onResponse(response: String) {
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
        // Any reply counts as success: code 200, the raw text as body and a fixed message. No
        // upgrade check is made.
        result["code"] = 200
        result["body"] = response
        result["message"] = "Successful"
        callback.getSyncResult(true, result)
    }

    /**
     * Sends a GET to a full URL supplied by the caller and returns the raw reply. The transport
     * checks are the same as in apkService.
     */
    override fun apkDownloadService(
        callback: IApplicationCallback,
        url: String
    ) {
        val result = hashMapOf<String, Any>()
        val connectionController: IConnectivityController = manager!!.getConnectionController()!!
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
            result["code"] = 404
            val message = context.getString(R.string.no_mobile_data_connection)
            result["message"] = message
            callback.getSyncResult(false, result)
        }
    }

    /**
     * The url is used as given, without URL_SERVER in front. No headers and an empty JSON body are
     * sent.
     */
    private fun apkDownloadRequest(
        connectivityController: IConnectivityController,
        result: HashMap<String, Any>,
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

    /**
     * Reports the raw reply as body, with code 200 and the successful string resource as message.
     */
    private fun processApkDownloadCounter(
        callback: IApplicationCallback,
        result: HashMap<String, Any>,
        response: String
    ) {
        result["code"] = 200
        result["body"] = response
        result["message"] = context.getString(R.string.successful)
        callback.getSyncResult(true, result)
    }

    /**
     * Sends a DProductAction to the removing-shopping endpoint. The result map allows null values,
     * matching the Any? map that the processor writes into.
     */
    override fun removingShoppingService(callback: IApplicationCallback, token: String, action: DProductAction) {
        val result = HashMap<String, Any?>()
        val connectivityController: IConnectivityController = manager!!.getConnectionController()!!
        if (connectivityController.isWifiAvailable(context)) {
            connectivityController.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    removingShoppingRequest(connectivityController, result, callback, token, action)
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
        val host = context.getString(R.string.URL_SERVER)
        val version = context.getString(R.string.URL_REMOVING_SHOPPING_PRODUCT)
        val url = host + version
        Logger.e(url)
        var jsonParams: JSONObject? = null
        try {
            // If the Gson output cannot be parsed, the exception is only printed and jsonParams
            // stays null. The !! in the call below then throws before any request is made, so the
            // DProductAction must serialize to a JSON object.
            jsonParams = JSONObject(Gson().toJson(action))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // PUT to URL_SERVER plus URL_REMOVING_SHOPPING_PRODUCT with token headers. Errors go to
        // processRequestError.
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

    /**
     * Parses the reply as DProductResult and reports it with code 200 and message Removing
     * Shopping. Malformed JSON becomes code 500 with the parser's text.
     */
    private fun processRemovingShopping(
        callback: IApplicationCallback,
        result: HashMap<String, Any?>,
        response: String,
        action: DProductAction
    ) {
        // A non-null validateApp result means the app must be updated. It is reported as 426
        // (Upgrade Required) in a separate map, leaving result untouched, with the raw response
        // kept as body. url must be non-null here or the !! throws.
        val upgrade = validateApp(response)
        if (upgrade != null) {
            val errorResult = HashMap<String, Any?>()
            errorResult["code"] = 426
            errorResult["message"] =
                context.getString(R.string.old_app_message, upgrade.availableVersion.toString())
            errorResult["title"] = context.getString(R.string.old_apk)
            errorResult["url"] = upgrade.url!!
            errorResult["body"] = response
            callback.getSyncResult(false, errorResult)
        } else {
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
     * Posts a DSyncParam to the only-combo endpoint and reports the parsed DOnlyComboResult. The
     * transport checks are the same as elsewhere.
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
            // This is the same serialize-then-parse step as the other JSON requests. A failure
            // leaves jsonParams null, and the !! in the call throws before sending.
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
     * Upgrade notices go to a fresh map with code 426. Otherwise the reply is parsed as
     * DOnlyComboResult and reported with code 200 and message Only Combo, or with 500 on malformed
     * JSON.
     */
    private fun processOnlyCombo(callback: IApplicationCallback, result: HashMap<String, Any?>, response: String) {
        val upgrade = validateApp(response)
        if (upgrade != null) {
            val errorResult = HashMap<String, Any?>()
            errorResult["code"] = 426
            errorResult["message"] =
                context.getString(R.string.old_app_message, upgrade.availableVersion.toString())
            errorResult["title"] = context.getString(R.string.old_apk)
            errorResult["url"] = upgrade.url!!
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
     * Updates the stock of one product at one site. The three values are nullable and are passed
     * unchanged to stockRequest.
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
            // The body is built by hand with the keys Stock, ProductId and siteId, using exactly
            // this capitalization.
            jsonParams = JSONObject()
            // In org.json, put with a null value removes the key, so a null argument is left out
            // of the body. For example, stock null, productId 7 and siteId 2 send
            // {"ProductId":7,"siteId":2}.
            jsonParams.put("Stock", stock)
            jsonParams.put("ProductId", productId)
            jsonParams.put("siteId", siteId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // POST with token headers. The success listener hands the reply and the request values to
        // processUpdateStock.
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

    /**
     * Parses a DStockResult and copies its message into the result, so the text passed to the
     * caller comes from the server's reply.
     */
    private fun processUpdateStock(callback: IApplicationCallback, body: String, result: HashMap<String, in Any>, stock: Int?, productId: Int?) {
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
                val type = object : TypeToken<DStockResult>() {}.type
                val product = gson.fromJson<DStockResult>(body, type)
                result["code"] = 200
                // The map arrives as HashMap<String, in Any>, which cannot take null. The cast
                // lets product.message be stored even when it is null.
                @Suppress("UNCHECKED_CAST")
                (result as HashMap<String, Any?>)["message"] = product.message
                result["body"] = product
                callback.getSyncResult(true, result)
            } catch (e: JsonSyntaxException) {
                Logger.e(" - processUpdateStock  Error: $e")
                // Malformed replies become code 500, with the parser's text in message.
                result["code"] = 500
                result["message"] = "$e"
                callback.getSyncResult(false, result)
            }
        }
    }

    /**
     * Parses the for-sales reply as DProductResult and reports it with code 200 and message For
     * Sales. An upgrade notice gives 426, and malformed JSON gives 500.
     */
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

    /**
     * Posts the DSyncParam to URL_PRODUCT_FOR_SALES. As in the other DSyncParam requests, a
     * serialization failure leaves json null, and the !! throws before sending.
     */
    private fun forSalesRequest(connection: IConnectivityController, result: HashMap<String, Any>, callback: IApplicationCallback, token: String, param: DSyncParam) {
        val url = context.getString(R.string.URL_SERVER) + context.getString(R.string.URL_PRODUCT_FOR_SALES)
        Logger.e(url)
        var json: JSONObject? = null
        try {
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
     * Loads the products for sale. The else block with a nested if behaves like the else-if chains
     * of the other services: Wi-Fi first, then mobile data, then a 404 failure.
     */
    override fun productForSalesService(callback: IApplicationCallback, token: String, param: DSyncParam) {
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

    /**
     * Handles the bulk stock reply. After the upgrade check, it parses a DStockResult and copies
     * the server's own code into the result with success true. Callers must read code to learn the
     * server's verdict.
     */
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
                // The reply must carry code. A missing one makes !! throw a NullPointerException,
                // which the JsonSyntaxException handler below does not catch.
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

    /**
     * Sends a list of DStock as a JSON array body. If Gson's output cannot be parsed, an empty
     * array is sent instead, so the server receives [].
     */
    private fun updateStocksRequest(connection: IConnectivityController, result: HashMap<String, Any>, callback: IApplicationCallback, token: String, stocks: List<DStock>) {
        var json: JSONArray? = null
        try {
            json = JSONArray(Gson().toJson(stocks))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Uses the array-body method of the connection controller, posting to URL_UPDATE_STOCKS
        // with token headers.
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
     * Updates stock for several DStock entries in one call. Transport selection is the same as in
     * productForSalesService.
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

    /**
     * Parses the earnings reply as DEarnings. Success gives code 200 with an empty message;
     * upgrade notices give 426 and malformed JSON gives 500.
     */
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

    /**
     * Posts {"DateFrom": from, "DateTo": to}. The dates are sent exactly as the caller formatted
     * them, with no parsing here.
     */
    private fun myEarningsRequest(connection: IConnectivityController, result: HashMap<String, Any>, callback: IApplicationCallback, token: String, idProdProvider: Long?, from: String, to: String) {
        var json: JSONObject? = null
        try {
            json = JSONObject()
            json.put("DateFrom", from)
            json.put("DateTo", to)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // If building the body failed, an empty object is sent rather than throwing, unlike the
        // DSyncParam requests that use !!.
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
     * Earnings for a date range: start becomes DateFrom and end becomes DateTo in the request
     * body.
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
        val result = HashMap<String, Any>()
        // The connection controller is read once and null-checked at its first use. Both anonymous
        // callbacks close over the same instance.
        val connectivityController = manager!!.connectionController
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
            jsonBody = JSONObject(Gson().toJson(productAction))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val successListener =
            Response.Listener<String> { response ->
                // the request was successful
                processAvailable(callback, result, response, productAction, providerId)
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
        // The !! makes a null reply throw before any check. An upgrade notice is reported in a
        // fresh map; otherwise the reply is parsed as DProductResult and reported with code 200
        // and message Available product.
        val check = validateApp(response!!)
        if (check != null) {
            // the upgrade notice goes in a fresh map
            val upgradeResult = HashMap<String, Any>()
            upgradeResult["code"] = 426
            upgradeResult["message"] = context.getString(
                R.string.old_app_message,
                check.availableVersion.toString()
            )
            upgradeResult["title"] = context.getString(R.string.old_apk)
            upgradeResult["url"] = check.url!!
            upgradeResult["body"] = response
            callback.getSyncResult(false, upgradeResult)
            // Returning here leaves the shared result map untouched, and the parse below does not
            // run for an upgrade notice.
            return
        }
        val builder = GsonBuilder()
        builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        val gson = builder.create()
        val typeProcessAvailableJson = object : TypeToken<DProductResult>() {}.type
        try {
            val product = gson.fromJson<DProductResult>(response, typeProcessAvailableJson)
            result["code"] = 200
            result["message"] = "Available product"
            result["body"] = product
            callback.getSyncResult(true, result)
        } catch (e: JsonSyntaxException) {
            Logger.e("processAvailable $e")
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
        // Same flow as productAvailableService, but it ends at the disable endpoint and at
        // processDisable.
        val result = HashMap<String, Any>()
        val connectivityController = manager!!.connectionController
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
        // Same steps as processAvailable. The message on success is Disable product, and malformed
        // JSON is logged and reported as 500.
        val check = validateApp(response!!)
        if (check != null) {
            // the upgrade notice goes in a fresh map
            val upgradeResult = HashMap<String, Any>()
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
        builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        val gson = builder.create()
        val typeProcessDisableJson = object : TypeToken<DProductResult>() {}.type
        try {
            val product = gson.fromJson<DProductResult>(response, typeProcessDisableJson)
            result["code"] = 200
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
        // The DProductAction comes before the token in this parameter list, unlike in the
        // available and disable services. The flow otherwise matches them and ends at the delete
        // endpoint.
        val result = HashMap<String, Any>()
        val connectivityController = manager!!.connectionController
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
        // Here the reply is non-null by type, so validateApp gets it without !!. The remaining
        // steps match processDisable, with message Delete product.
        val check = validateApp(response)
        if (check != null) {
            // the upgrade notice goes in a fresh map
            val upgradeResult = HashMap<String, Any>()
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
        builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        val gson = builder.create()
        val typeProcessDeleteJson = object : TypeToken<DProductResult>() {}.type
        try {
            val product = gson.fromJson<DProductResult>(response, typeProcessDeleteJson)
            result["code"] = 200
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

    /**
     * Counts the pending shipped orders for a distributor. The body runs inside manager.apply and
     * connectionController.apply, so isWifiAvailable and isInternetAvailable are called on the
     * connection controller as receiver.
     */
    override fun pendingOrdersShippedCountService(
        callback: IApplicationCallback,
        token: String, distributorId: Long?, providerId: Long?
    ) {
        val result = HashMap<String, Any>()
        // If the manager or its connection controller is null, the !! throws before any transport
        // check.
        manager!!.apply {
            connectionController!!.apply {
                if (isWifiAvailable(context!!)) {
                    isInternetAvailable(object : IInternetAvailable {
                        override fun onInternetAvailable() {
                            // this@apply names the innermost apply receiver, the connection
                            // controller, which is passed on to the request.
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
                        result["code"] = 404
                        result["message"] = context!!.getString(R.string.no_mobile_data_connection)
                        callback.getSyncResult(false, result)
                    }
                }
            }
        }
    }

    /**
     * GET with an empty JSON body and token headers. The distributor id goes into the URL path.
     */
    private fun pendingOrdersShippedCountRequest(
        connectivityController: IConnectivityController,
        result: HashMap<String, Any>,
        callback: IApplicationCallback,
        token: String, distributorId: Long?, providerId: Long?
    ) {
        // The {iddistributor} placeholder takes distributorId.toString(). For example, 12 puts 12
        // in that slot, and a null id puts the text null into the URL.
        val url = context!!.getString(R.string.URL_SERVER) +
            context!!.getString(R.string.URL_PENDING_ORDERS_SHIPPED_COUNT).replace("{iddistributor}", distributorId.toString())
        val onErrorListener = Response.ErrorListener { error -> processRequestError(error, result, callback) }
        val onSuccessListener = Response.Listener<String> { response ->
            processPendingOrdersShipped(
                callback, response,
                result, providerId
            )
        }

        connectivityController.apply {
            makeRequestJsonBody(
                Request.Method.GET,
                url, onSuccessListener, onErrorListener, context!!,
                JSONObject(),
                loadCertificate(context!!), createHeaders(token)
            )
        }
    }

    /**
     * Parses a DPendingOrderShipped and uses the reply's own code as the result code, with success
     * true. Upgrade notices give 426, and malformed JSON gives 500.
     */
    private fun processPendingOrdersShipped(
        callback: IApplicationCallback, response: String,
        result: HashMap<String, Any>, providerId: Long?
    ) {
        val app: DUpgrade? = validateApp(response)
        if (app != null) {
            // This local map shadows the result parameter, which the class-level NAME_SHADOWING
            // suppression allows. The caller's map is left untouched on this path.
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
                val gson = GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()
                val type = object : TypeToken<DPendingOrderShipped>() {}.type
                val termsResult = gson.fromJson<DPendingOrderShipped>(response, type)

                // Success is reported with whatever code the server put in the reply, so callers
                // check code as well as the flag.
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

    /**
     * Sends the device and app details to the access-control endpoint. It uses the same nested
     * apply layout as pendingOrdersShippedCountService.
     */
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
            // The body repeats device details that createHeaders also sends. idAplication here is
            // the literal 1, while the header uses Utils.APPLICATION_ID.
            body = JSONObject()
            body.put("idAplication", 1)
            body.put("mac", Utils.getMacAddress(context!!))
            body.put("device", Build.MANUFACTURER + " " + Build.MODEL)
            body.put("buildVersion", BuildConfig.VERSION_CODE.toString())
            body.put("version", Utils.getVersionApp(context!!))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // POST with token headers. body!! does not throw because body is assigned before any put
        // call that could fail.
        connectivityController.apply {
            makeRequestJsonBody(
                Request.Method.POST,
                url, onSuccessListener, onErrorListener, context!!, body!!,
                loadCertificate(context!!), createHeaders(token)
            )
        }
    }

    /**
     * Reports the raw reply with code 200 and no message key. There is no upgrade check, so the
     * caller parses the reply itself.
     */
    private fun processMobileAccessControl(callback: IApplicationCallback, result: HashMap<String, Any>, response: String) {
        result["code"] = 200
        result["body"] = response

        callback.getSyncResult(true, result)
    }

    /**
     * Sends a DPriceCut with a PUT, using the same nested apply layout as the other apply-based
     * services.
     */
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
        // A serialization failure leaves body null, and the !! in the call throws before the
        // request is sent.
        var body: JSONObject? = null
        try {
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

    /**
     * Reports the DProductResult with message Price cut. Upgrade notices give 426 in a fresh map,
     * and malformed JSON gives 500 without a log line.
     */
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

// Service entry points of ApplicationController for log changes, last log change,
// user info and sales providers, together with their request and response helpers.
// Members used here but declared elsewhere in this class:
//   private fun processRequestError(error: VolleyError, result: HashMap<String, Any>, callback: IApplicationCallback)
//   private fun loadCertificate(context: Context): java.io.InputStream
//   private fun createHeaders(token: String): HashMap<String, String>
//   private fun validateApp(body: String): DUpgrade?
//   private fun processSalesProviders(callback: IApplicationCallback, result: HashMap<String, Any>, response: String, providerId: Long?)
    /*
        @Description Starts the log change web service
     */
    override fun logChangeService(callback: IApplicationCallback, token: String ){
        // Loads pending log changes. The service only decides transport and reachability;
        // logChangeRequest then does a GET.
        val result= HashMap<String,Any>()
        val connectionController = manager!!.getConnectionController()!!

        if(connectionController.isWifiAvailable(context)){
            connectionController.isInternetAvailable(object: IInternetAvailable {
                override fun onInternetAvailable() {
                    logChangeRequest(connectionController, result, callback, token)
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
                        logChangeRequest(connectionController, result, callback, token)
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

    /**
     * The {status} placeholder is filled with the fixed value 0. The GET carries an empty JSON
     * body and token headers.
     */
    private fun logChangeRequest(connectionController: IConnectivityController?,
                                 result: HashMap<String, Any>,
                                 callback: IApplicationCallback,
                                 token: String) {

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

    /**
     * Parses the reply as DLogChange without an upgrade check. The inner catch takes any exception
     * from parsing or the cast, and both handlers answer with 500 and the exception's text.
     */
    private fun processLogChange(callback: IApplicationCallback, result: HashMap<String, Any>,
                                 response: String) {
        try {
            val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()
            val userListType = object : TypeToken<DLogChange>() {}.type
            try {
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
       * Fetches the last log change for one product. productId goes into the URL path.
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


        // {id} receives productId through a string template, so a null id becomes the text null.
        // For example, productId 15 puts 15 in that slot.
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
            val result= HashMap<String,Any>()
            result.put("code", 426)
            result.put("message", context.getString(R.string.old_app_message,"${provider.availableVersion}"))
            result.put("title",context.getString(R.string.old_apk))
            // The upgrade must carry a url; if url is null, !! throws here before the
            // callback is reached.
            result.put("url", provider.url!!)
            result.put("body", response)
            callback.getSyncResult(false, result)
            return
        }

        // The reply is cast to DProductLogChange. A successful parse is reported with message
        // Product Log detail and code 200, and malformed JSON with 500.
        try {
            val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()
            val userListType = object : TypeToken<DProductLogChange>() {}.type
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
     * Fetches user info with a GET authorized by the token. The transport checks are the same as
     * in the other services.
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
    /**
     * Parses DUserInfo and reports it with the update_user_info text. Any exception, not only a
     * JSON error, becomes code 500, and no upgrade check is made.
     */
    private fun processUserInfo(callback: IApplicationCallback, response: String,
                                result: HashMap<String, Any>) {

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
     * Sales details for a date range. from and to go into the body as DateFrom and DateTo.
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

        val jsonBody = JSONObject()
        // With non-null keys and String values put does not throw, so both dates reach the body.
        try{
            jsonBody.put("DateFrom", dateFrom)
            jsonBody.put("DateTo", dateTo)
        }
        catch (jsonException: JSONException){}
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

    /**
     * Process services to sales providers.
     */
    private fun processSalesProviders(callback: IApplicationCallback, result: HashMap<String,Any>, response: String?, providerId:Long?){
        // The !! makes a null reply throw first. The reply is then parsed as a list of DSales and
        // stored under body with message sales.
        val version = validateApp(response!!)
        if(version != null){
            val mapParams = HashMap<String, Any>()
            mapParams["code"] = 426
            mapParams["message"] = context.getString(R.string.old_app_message, version.availableVersion.toString())
            mapParams["title"] = context.getString(R.string.old_apk)
            mapParams["url"] = version.url!!
            mapParams["body"] = response
            callback.getSyncResult(false, mapParams)
        }else {
            val gson: Gson = GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()
            // Each JSON object is read as a DSales, the type the caller stores.
            val type: Type = object : TypeToken<List<DSales>>() {}.type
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
                // On this failure path the raw reply goes under result, not body, with code 500
                // and the parser's text as message.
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
        // Fetches the log changes of one product described by a DHistoryLogChange. The transport
        // check is the same as in the other services.
        val result = HashMap<String, Any>()
        val connection = manager!!.connectionController!!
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
            // DHistoryLogChange is serialized with a plain Gson, without the date pattern used
            // when parsing replies. Unparseable output falls back to an empty object.
            val json = Gson().toJson(dto)
            JSONObject(json)
        } catch (e: JSONException) {
            JSONObject()
        }
        // URL to request.
        val url = context.getString(R.string.URL_SERVER) + context.getString(R.string.URL_LOG_CHANGE_BY_PRODUCT_ID)
        // Kotlin lambdas stand in for Volley's Listener and ErrorListener interfaces through SAM
        // conversion.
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
        // Upgrade check, then DLogChange parsing with message Retrieve log change. Malformed JSON
        // gives 500 and the parser's text.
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

        // Loads one log change by idLog. idLog fills the {id} slot of the endpoint, so a null id
        // puts the text null into the path.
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
        // Parses the reply as DProductLogChange and reports it with code 200 and an empty message.
        // An upgrade notice gives 426 in a fresh map.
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
        // Creates a product on the server. productIdLocal stays on the device and is copied into
        // the success result next to the server's reply.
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
        // This Gson uses the pattern yyyy-MM-dd'T'HH:mm:ss, so the Date fields of DProductInsert
        // are written in that pattern. Unparseable output falls back to an empty object.
        val jsonObject: JSONObject = try {
                val json = gson.toJson(productInsert)
                JSONObject(json)
            } catch (e: JSONException) {
                Logger.e("addProductRequest: $e")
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

    /**
     * Maps the add-product reply. The parsed DProductResult's error_code becomes code, with
     * success true, so a product the server rejects still arrives as success and callers must read
     * code.
     */
    private fun processAddProduct(
        callback: IApplicationCallback,
        response: String,
        result: HashMap<String, Any>, productIdLocal: Long
    ){
        val upgrade: DUpgrade? = validateApp(response)
        if(upgrade == null){
            val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()
            val type: Type = object : TypeToken<DProductResult>() {}.type
            try {
                val productResult: DProductResult = gson.fromJson(response, type)
                // error_code!! requires the field. A missing one throws a NullPointerException,
                // which the JsonSyntaxException handler does not catch.
                result["code"] = productResult.error_code!!
                result["productIdLocal"] = productIdLocal
                result["body"] = productResult
                callback.getSyncResult(true, result)
            }catch (e: JsonSyntaxException){
                Logger.e(" processAddProduct: $e")
                // Malformed JSON is reported as 409, with the raw reply under result.
                result["code"] = 409
                result["result"] = response
                result["message"] = e.toString()
                callback.getSyncResult(false, result)
            }
        }else{
            // The upgrade notice uses a new map and leaves the map from addProductService
            // unchanged.
            val result = java.util.HashMap<String, Any>()
            result["code"]  = 426
            result["message"] = context.getString(R.string.old_app_message, upgrade.availableVersion.toString())
            result["title"] = context.getString(R.string.old_apk)
            result["url"] = upgrade.url!!
            result["body"] = response
            callback.getSyncResult(false, result)
        }
    }

    /**
     * Uploads a product image through Retrofit rather than Volley. params must hold file, a path
     * on the device, plus main, description and either imageId or productId, depending on method.
     */
    override fun imageToUploadService (
        callback: IApplicationCallback,       token: String,        method: Int,
        params: HashMap<String, String>,       productIdLocal: String,        resourceIdLocal: String
    ) {
        val result = HashMap<String, Any>()
        val connectivityController: IConnectivityController = manager!!.connectionController!!
        if (connectivityController.isWifiAvailable(context)) {
            connectivityController.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    imageToUploadRequest(
                        result, callback, token, params, method, productIdLocal,
                        resourceIdLocal
                    )
                }
                override fun onNotAvailable() {
                    result["code"] = HttpURLConnection.HTTP_NOT_FOUND
                    result["message"] = context.getString(R.string.wifi_no_internet_connection)
                    callback.getSyncResult(false, result)
                }
            }, context)
        } else if (connectivityController.isMobileDataAvailable(context)) {
            connectivityController.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    imageToUploadRequest(
                        result, callback, token, params, method, productIdLocal,
                        resourceIdLocal
                    )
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

    private fun imageToUploadRequest(
        result: HashMap<String, Any>,
        callback: IApplicationCallback,
        token: String,        params: HashMap<String, String>,
        method: Int,        productIdLocal: String,
        resourceIdLocal: String
    ) {
        // A Retrofit instance and its IRetrofit service are built on every call, with URL_SERVER
        // as base and Gson conversion.
        val retrofit = Retrofit.Builder()
            .baseUrl(context.getString(R.string.URL_SERVER))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        val interfaceRetrofit = retrofit.create(IRetrofit::class.java)
        // POST adds a new image to a product; any other method replaces an existing image
        val call = if (method != Request.Method.POST) {
            // The values createHeaders would send are passed here as separate arguments. The
            // multipart file name is the last segment after a slash in params["file"]:
            // /sdcard/DCIM/a.jpg gives a.jpg, and a path with no slash is used whole. A missing
            // text param is sent as the word null.
            interfaceRetrofit.upImage(
                token, Utils.getVersionApp(context), Utils.APPLICATION_ID,
                Utils.getMacAddress(context), android.os.Build.MANUFACTURER + " " +
                        android.os.Build.MODEL, BuildConfig.VERSION_CODE.toString(),
                MultipartBody.Part.createFormData("file", java.lang.String.valueOf(params["file"]).split("/")
                    .toTypedArray()[java.lang.String.valueOf(params["file"]).split("/").toTypedArray().size - 1], File(java.lang.String.valueOf(params["file"])).asRequestBody("image/*".toMediaTypeOrNull())),
                params["imageId"].toString().toRequestBody("text/plain".toMediaTypeOrNull()),
                params["main"].toString().toRequestBody("text/plain".toMediaTypeOrNull()),
                params["description"].toString().toRequestBody("text/plain".toMediaTypeOrNull())
            )
        } else {
            // POST adds an image to the product named by params["productId"]. The file part is
            // built the same way as above.
            interfaceRetrofit.addImage(
                token, Utils.getVersionApp(context), Utils.APPLICATION_ID,
                Utils.getMacAddress(context), android.os.Build.MANUFACTURER + " " +
                        android.os.Build.MODEL, BuildConfig.VERSION_CODE.toString(),
                MultipartBody.Part.createFormData("file", java.lang.String.valueOf(params["file"]).split("/")
                    .toTypedArray()[java.lang.String.valueOf(params["file"]).split("/").toTypedArray().size - 1], File(java.lang.String.valueOf(params["file"])).asRequestBody("image/*".toMediaTypeOrNull())),
                params["productId"].toString().toRequestBody("text/plain".toMediaTypeOrNull()),
                params["main"].toString().toRequestBody("text/plain".toMediaTypeOrNull()),
                params["description"].toString().toRequestBody("text/plain".toMediaTypeOrNull())
            )
        }
        // Retrofit calls onResponse for any HTTP reply, including error statuses, and calls
        // onFailure only when no reply was received.
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>?, response: retrofit2.Response<ResponseBody>?) {
                // The error body is logged with an Error prefix even on successful replies, where
                // it is null and logs as the text null.
                Logger.e("Error: " + response?.errorBody()?.string())
                // A missing body becomes an empty string. validateApp then returns null, and Gson
                // returns null for it.
                val body = response?.body()?.string() ?: ""
                val upgrade: DUpgrade? = validateApp(body)
                if(upgrade == null){
                    val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()
                    val type: Type = object : TypeToken<DResourceResult>() {}.type
                    try {
                        val resourceResult: DResourceResult? = gson.fromJson(body, type)
                        // A reply that parses to no result, or to a result without fldProductId,
                        // counts as a failed upload.
                        if (resourceResult == null || resourceResult.fldProductId == null) {
                            // The code falls back in order: the code inside the reply, then the
                            // HTTP status, then 500. For example, an empty body on a 413 reply
                            // gives code 413.
                            result["code"] = resourceResult?.code ?: response?.code() ?: HttpURLConnection.HTTP_INTERNAL_ERROR
                            result["result"] = body
                            result["productIdLocal"] = productIdLocal
                            result["resourceIdLocal"] = resourceIdLocal
                            result["message"] = "Error al subir la foto."
                            // The failure carries both local ids and the main flag, so the caller
                            // can tell which local image the reply belongs to.
                            result["main"] = params["main"].toString()
                            callback.getSyncResult(false, result)
                        }else{
                            // Only a reply that names a product id counts as uploaded. It is
                            // reported with 200 and the parsed DResourceResult as body.
                            result["code"] = HttpURLConnection.HTTP_OK
                            result["result"] = body
                            result["body"] = resourceResult!!
                            callback.getSyncResult(true, result)
                        }
                    }catch (e : JsonSyntaxException){
                        Logger.e("processImage: $e")
                        // Malformed JSON becomes 409, with the raw reply under result.
                        result["code"] = 409
                        result["result"] = body
                        result["message"] = e.toString()
                        callback.getSyncResult(false, result)
                    }
                }else{
                    // Unlike the Volley processors, this upgrade notice is written into the shared
                    // result map.
                    result["code"]  = 426
                    result["message"] = context.getString(R.string.old_app_message, upgrade.availableVersion.toString())
                    result["title"] = context.getString(R.string.old_apk)
                    result["url"] = upgrade.url!!
                    result["body"] = body
                    callback.getSyncResult(false, result)
                }
            }

            // No reply at all: code 500, and the throwable's text goes into both body and
            // request_message.
            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                Logger.e("Error: $t")
                result["code"] = HttpURLConnection.HTTP_INTERNAL_ERROR
                result["message"] = "Error al subir la foto."
                result["body"] = t.toString()
                result["request_message"] = t.toString()
                callback.getSyncResult(false, result)
            }
        })
    }

    /**
     * Uploads an image with the connection controller's multipart request instead of Retrofit. url
     * is a path appended to URL_SERVER.
     */
    override fun imageToUploadService2(
        callback: IApplicationCallback, params: HashMap<String, String>,
        token: String,        productIdLocal: String,
        resourceIdLocal: String,        url: String,
        main: Boolean,        method: Int
    ) {
        val result = HashMap<String, Any>()
        val connectivityController: IConnectivityController = manager!!.connectionController!!
        if (connectivityController.isWifiAvailable(context)) {
            connectivityController.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    imageToUploadRequest(
                        connectivityController, result, callback, token,
                        productIdLocal, resourceIdLocal, url, main, params, method)
                }
                override fun onNotAvailable() {
                    result["code"] = HttpURLConnection.HTTP_NOT_FOUND
                    result["message"] = context.getString(R.string.wifi_no_internet_connection)
                    callback.getSyncResult(false, result)
                }
            }, context)
        } else if (connectivityController.isMobileDataAvailable(context)) {
            connectivityController.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    imageToUploadRequest(connectivityController, result, callback, token,
                        productIdLocal, resourceIdLocal, url, main, params, method)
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


    /**
     * This overload differs from the Retrofit version only in its parameter list. params go to
     * makeMultiPartRequest as given, with token headers and the certificate stream.
     */
    private fun imageToUploadRequest(
        connectivityController: IConnectivityController, result: HashMap<String, Any>,
        callback: IApplicationCallback, token: String,        productIdLocal: String,        resourceIdLocal: String,
        url: String,        main: Boolean,        params: HashMap<String, String>,        method: Int
    ) {
        connectivityController.makeMultiPartRequest(Request.Method.POST,
            context.getString(R.string.URL_SERVER) + url,
            object : Response.Listener<String> {
                override fun onResponse(response: String) {
                    processImageToUpload(
                        callback, result, response, productIdLocal,
                        resourceIdLocal, main
                    )
                }
            }, object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError) {
                    processRequestError(error, result, callback)
                }
            }, context, params, loadCertificate(context), createHeaders(token)
        )
    }

    /**
     * Success needs fldProductId in the parsed DResourceResult. Otherwise the reply's code, the
     * local ids and main are returned with success false.
     */
    private fun processImageToUpload(
        callback: IApplicationCallback,
        result: HashMap<String, Any>,
        response: String,
        productIdLocal: String,
        resourceIdLocal: String,
        main: Boolean
    ){
        val upgrade: DUpgrade? = validateApp(response)
        if(upgrade == null){
            val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()
            val type: Type = object : TypeToken<DResourceResult>() {}.type
            try {
                val resourceResult: DResourceResult = gson.fromJson(response, type)
                if(resourceResult.fldProductId != null){
                    result["code"] = HttpURLConnection.HTTP_OK
                    result["result"] = response
                    result["body"] = resourceResult
                    callback.getSyncResult(true, result)
                }else{
                    // resourceResult.code!! requires a code in a failed reply. Without one, a
                    // NullPointerException escapes the JsonSyntaxException handler.
                    result["code"] = resourceResult.code!!
                    result["result"] = response
                    result["productIdLocal"] = productIdLocal
                    result["resourceIdLocal"] = resourceIdLocal
                    result["message"] = "Error al subir la foto."
                    result["main"] = main
                    callback.getSyncResult(false, result)
                }
            }catch (e: JsonSyntaxException){
                Logger.e("processImage: $e")
                result["code"] = 409
                result["result"] = response
                result["message"] = e.toString()
                callback.getSyncResult(false, result)
            }
        }else{
            // The upgrade notice goes in a fresh map, leaving the caller's map unchanged.
            val result = java.util.HashMap<String, Any>()
            result["code"]  = 426
            result["message"] = context.getString(R.string.old_app_message, upgrade.availableVersion.toString())
            result["title"] = context.getString(R.string.old_apk)
            result["url"] = upgrade.url!!
            result["body"] = response
            callback.getSyncResult(false, result)
        }
    }

    /**
     * Updates a product on the server. productIdLocal is echoed back in the success result.
     */
    override fun updateProductService(callback: IApplicationCallback, productUpdate: DProductUpdate, token: String, productIdLocal: Long) {
        val result = HashMap<String, Any>()
        val connectionController = manager!!.getConnectionController()!!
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

    private fun updateProductRequest(connectionController: IConnectivityController, result: HashMap<String, Any>, callback: IApplicationCallback, token: String, productIdLocal: Long, productUpdate: DProductUpdate) {
        val gson  = GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            .create()

        // Uses the same date pattern as addProductRequest for the DProductUpdate. An unparseable
        // serialization sends an empty object.
        val body = try { JSONObject(gson.toJson(productUpdate)) } catch (e: JSONException) { Logger.e("updateProductRequest $e"); JSONObject() }
        val URL = context.getString(R.string.URL_SERVER) + context.getString(R.string.URL_UPDATE_PRODUCT)
        val reponseListener = Response.Listener<String> { response : String -> processUpdateProduct(callback, result, response, productIdLocal) }
        val errorListener = Response.ErrorListener { error : VolleyError -> processRequestError(error, result, callback) }

        // PUT to URL_UPDATE_PRODUCT with token headers. The success listener carries
        // productIdLocal to the processor.
        connectionController.makeRequestJsonBody(Request.Method.PUT, URL, reponseListener, errorListener, context, body, loadCertificate(context), createHeaders(token))
    }

    /**
     * After the upgrade check, error_code from the reply becomes code, with success true.
     * Malformed JSON gives 409 with the raw reply under result and no message key.
     */
    private fun processUpdateProduct(callback: IApplicationCallback, result: HashMap<String, Any>, response : String, productIdLocal: Long) {
        val dUpgrade: DUpgrade? = validateApp(response)
        if(dUpgrade != null) {
            val newResult = HashMap<String, Any>()
            newResult["code"] = 426
            newResult["message"] = context.getString(R.string.old_app_message, dUpgrade.availableVersion.toString())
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
                // error_code!! throws a NullPointerException when the reply lacks the field, and
                // it escapes the JsonSyntaxException handler.
                result["code"] = dProductResult?.error_code!!
                result["body"] = dProductResult
                result["productIdLocal"] = productIdLocal
                callback.getSyncResult(true, result)
            } catch (e: JsonSyntaxException) {
                Logger.e("processUpdateProduct $e")
                result["code"] = 409
                result["result"] = response
                callback.getSyncResult(false, result)
            }
        }
    }

    /**
     * Deletes a stored image by storeId through Retrofit. resourceIdLocal is echoed back in the
     * results.
     */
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
        // Retrofit and the IRetrofit service are built on every call, as in the upload.
        val retrofit = Retrofit.Builder()
            .baseUrl(context.getString(R.string.URL_SERVER))
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        val service = retrofit.create(IRetrofit::class.java)
        // delImage takes the same header values as separate arguments, plus the server-side
        // storeId.
        val call = service.delImage(
            token,
            Utils.getVersionApp(context),
            Utils.APPLICATION_ID,
            Utils.getMacAddress(context),
            "${Build.MANUFACTURER} ${Build.MODEL}",
            BuildConfig.VERSION_CODE.toString(),
            storeId
        )

        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: retrofit2.Response<ResponseBody?>?) {
                val body = response?.body()
                // ResponseBody.string() consumes the stream, so the text is read once here and
                // used for every check below.
                val request_message = body?.string() ?: ""
                val dUpgrade: DUpgrade? = validateApp(request_message)
                // The upgrade check runs before the HTTP status is examined, and its notice is
                // written into the shared result map.
                if (dUpgrade != null) {
                    result["code"] = 426
                    result["message"] =
                        context.getString(R.string.old_app_message, dUpgrade.availableVersion.toString())
                    result["title"] = context.getString(R.string.old_apk)
                    result["url"] = dUpgrade.url!!
                    result["body"] = request_message
                    callback.getSyncResult(false, result)
                } else if (response?.isSuccessful != true) {
                    result["code"] = response?.code() ?: 500
                    result["message"] = "Error al eliminar la foto."
                    result["resourceIdLocal"] = resourceIdLocal
                    callback.getSyncResult(false, result)
                } else {
                    val gson: Gson = GsonBuilder()
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                        .create()
                    val type: Type = object : TypeToken<DResourceDelete>() {}.type
                    try {
                        // Gson returns null for empty input, so "body" falls back to an empty
                        // string. The code is always 200 here for any successful reply.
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

            // A transport failure gives code 500, with the throwable's text in body and
            // request_message.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Logger.e("Error: $t")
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
        // Closes a dispatch by id. The transport check is the same as in the other services.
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
        val body = try {
            // JSONObject.put returns the same object, so body is {"idDispatch": dispatchId}; for
            // example, {"idDispatch":31}.
            JSONObject().put("idDispatch", dispatchId)
        }
        catch (e: JSONException) { JSONObject() }
        val URL: String = context.getString(R.string.URL_SERVER) + context.getString(R.string.URL_Confirm_Dispatch)
        val reponseListener = Response.Listener<String> { response : String -> closeDispatch(callback, result, response) }
        val errorListener = Response.ErrorListener { error : VolleyError -> processRequestError(error, result, callback) }
        // POST to URL_Confirm_Dispatch with token headers.
        connectivityController.makeRequestJsonBody(Request.Method.POST, URL, reponseListener, errorListener, context, body, loadCertificate(context), createHeaders(token))
    }

    /**
     * Judges the reply by its error_code field rather than by parsing it into a class. An upgrade
     * notice still comes first and uses a fresh map.
     */
    private fun closeDispatch(callback: IApplicationCallback, result: HashMap<String, Any>, response: String) {
        val dUpgrade: DUpgrade? = validateApp(response)
        if(dUpgrade != null) {
            val newResult = HashMap<String, Any>()
            newResult["code"] = 426
            newResult["message"] = context.getString(R.string.old_app_message, dUpgrade.availableVersion.toString())
            newResult["title"] = context.getString(R.string.old_apk)
            newResult["url"] = dUpgrade.url!!
            newResult["body"] = response
            callback.getSyncResult(false, newResult)
        }
        else {
            try {
                // getInt also accepts a numeric string, so both 200 and "200" count as success.
                // For example, {"error_code":400} gives success false with code 500.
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
                // A reply without error_code, or one that is not a JSON object, throws
                // JSONException and is reported as 500, with the raw reply as body.
                result["code"] = 500
                result["body"] = response
                callback.getSyncResult(false, result)
            }
        }
    }

/**
 * Each public *Service method runs the same sequence: pick a transport, check real reachability,
 * then send one GraphQL query. Every failure goes to callback.getSyncResult(false, map) with a
 * "code" and a "message" entry.
 */
    // region: Функции

    /*
     * function: syncGraphQLService
     * description: verify internet connection and execute GraphQL request
     * */
    override fun syncGraphQLService(callback: IApplicationCallback, providerId: Long,
                          apollo: ApolloClient, siteId : Int, active: String) {
        // Loads products through GraphQL. The mobile-data branch stores its callback in a val
        // first, which behaves the same as the inline object in the Wi-Fi branch.
        var result = HashMap<String, Any>();
        val connectionController : IConnectivityController = this.manager!!.getConnectionController()!!;
        if(connectionController.isWifiAvailable(this.context)) {
            connectionController.isInternetAvailable(object :
                IInternetAvailable {
                override fun onInternetAvailable() {
                    syncGraphQLRequest(result, callback, providerId, apollo, siteId, active);
                }

                override fun onNotAvailable() {
                    result.put("code", 404);
                    result.put("message", getContext().getString(R.string.wifi_no_internet_connection));
                    callback.getSyncResult(false, result);
                }
            }, this.context);
        } else if(connectionController.isMobileDataAvailable(this.context)) {
            val call = object : IInternetAvailable {
                override fun onInternetAvailable() {
                    syncGraphQLRequest(result, callback, providerId, apollo, siteId, active);
                }
                override fun onNotAvailable() {
                    result.put("code", 404);
                    result.put("message", getContext().getString(R.string.data_no_internet_connection));
                    callback.getSyncResult(false, result);
                }
            }
            connectionController.isInternetAvailable(call, this.context!!);
        } else {
            result.put("code", 404);
            result.put("message", this.context!!.getString(R.string.no_mobile_data_connection));
            callback.getSyncResult(false, result);
        }
    }

    /*
     * function: syncGraphQLRequest
     * description: GraphQL request
     * */
    private fun syncGraphQLRequest(result : HashMap<String, Any>, callback: IApplicationCallback,
                                   providerId: Long, apollo: ApolloClient,
                                   siteId : Int, active: String) {
        // providerId is narrowed to Int for the query variables. ProductsQuery gets providerId,
        // siteId and active, each wrapped by Input.fromNullable, and SyncCallback reports the
        // outcome with the shared map.
        apollo!!.query(
            ProductsQuery(Input.fromNullable(providerId.toInt()), Input.fromNullable(siteId),
                Input.fromNullable(active)))
            .enqueue(SyncCallback(result,callback))
    }

    /*
     * function: productByIdGraphQLService
     * description: get product by id from GraphQL
     * */
    override fun productByIdGraphQLService(callback: IApplicationCallback,
                                           providerId: Long, productId: Long,
                                           apollo: ApolloClient, siteId: Int) {
        // Loads one product's detail through GraphQL after the usual transport and reachability
        // checks.
        var result = HashMap<String, Any>();
        val connectionController : IConnectivityController = this.manager!!.getConnectionController()!!;
        if(connectionController.isWifiAvailable(this.context)) {
            connectionController.isInternetAvailable(object : IInternetAvailable  {
                override fun onInternetAvailable() {
                    productByIdGraphQLRequest(result, callback, providerId, productId, apollo, siteId);
                }

                override fun onNotAvailable() {
                    result.put("code", 404);
                    result.put("message", getContext().getString(R.string.wifi_no_internet_connection));
                    callback.getSyncResult(false, result);
                }
            }, this.context);
        } else if(connectionController.isMobileDataAvailable(this.context)) {
            val call = object : IInternetAvailable {
                override fun onInternetAvailable() {
                    productByIdGraphQLRequest(result, callback, providerId, productId, apollo, siteId);
                }
                override fun onNotAvailable() {
                    result.put("code", 404);
                    result.put("message", getContext().getString(R.string.data_no_internet_connection));
                    callback.getSyncResult(false, result);
                }
            }
            connectionController.isInternetAvailable(call, this.context!!);
        } else {
            result.put("code", 404);
            result.put("message", this.context!!.getString(R.string.no_mobile_data_connection));
            callback.getSyncResult(false, result);
        }
    }

    /*
     * function: productByIdGraphQLRequest
     * description: GraphQL request to get a product by id
     * */
    private fun productByIdGraphQLRequest(result : HashMap<String, Any>,
                                          callback: IApplicationCallback,
                                          providerId: Long, productId: Long,
                                          apollo: ApolloClient, siteId: Int) {
        // Both ids are narrowed to Int; for example, productId 7 and siteId 3 give the variables 7
        // and 3. ProductByIdCallback reports the result.
        apollo!!.query(ProductDetailQuery(
            Input.fromNullable(providerId.toInt()),
            Input.fromNullable(productId.toInt()),
            Input.fromNullable(siteId))).enqueue(ProductByIdCallback(result,callback))
    }

    /*
     * function: logChangeGraphQLService
     * description: get the change log from GraphQL
     * */
    override fun logChangeGraphQLService(callback: IApplicationCallback, apollo: ApolloClient) {
        // Loads the change log through GraphQL, with the same transport checks as
        // syncGraphQLService.
        var result = HashMap<String, Any>();
        val connectionController : IConnectivityController = this.manager!!.getConnectionController()!!;
        if(connectionController.isWifiAvailable(this.context)) {
            connectionController.isInternetAvailable(object : IInternetAvailable  {
                override fun onInternetAvailable() {
                    logChangeByGraphQLRequest(result, callback, apollo);
                }

                override fun onNotAvailable() {
                    result.put("code", 404);
                    result.put("message", getContext().getString(R.string.wifi_no_internet_connection));
                    callback.getSyncResult(false, result);
                }
            }, this.context);
        } else if(connectionController.isMobileDataAvailable(this.context)) {
            val call = object : IInternetAvailable {
                override fun onInternetAvailable() {
                    logChangeByGraphQLRequest(result, callback, apollo);
                }
                override fun onNotAvailable() {
                    result.put("code", 404);
                    result.put("message", getContext().getString(R.string.data_no_internet_connection));
                    callback.getSyncResult(false, result);
                }
            }
            connectionController.isInternetAvailable(call, this.context!!);
        } else {
            result.put("code", 404);
            result.put("message", this.context!!.getString(R.string.no_mobile_data_connection));
            callback.getSyncResult(false, result);
        }
    }

    /*
     * function: logChangeByGraphQLRequest
     * description: GraphQL request for the change log
     * */
    private fun logChangeByGraphQLRequest(result : HashMap<String, Any>,
                                          callback: IApplicationCallback,
                                          apollo: ApolloClient) {
        // LogChangeQuery is sent with the fixed variables 0 and 0.
        // LogChangeByGraphQLRequestCallback reports the result.
        apollo!!.query(LogChangeQuery( Input.fromNullable(0),
            Input.fromNullable(0))).enqueue(LogChangeByGraphQLRequestCallback(result, callback))
    }

    /*
     * function: orderApprovedGraphQLService
     * description: get orders approved on GraphQL
     * */
    override fun orderApprovedGraphQLService(callback: IApplicationCallback,
                                              providerId: Long, initialDate: Date,
                                              endDate: Date, apollo: ApolloClient) {
        // Loads the approved orders of a provider between initialDate and endDate through GraphQL.
        var result = HashMap<String, Any>();
        val connectionController : IConnectivityController = this.manager!!.getConnectionController()!!;
        if(connectionController.isWifiAvailable(this.context)) {
            connectionController.isInternetAvailable(object : IInternetAvailable  {
                override fun onInternetAvailable() {
                    orderApprovedGraphQLRequest(result, callback, providerId, initialDate,
                            endDate, apollo);
                }

                override fun onNotAvailable() {
                    result.put("code", 404);
                    result.put("message", getContext().getString(R.string.wifi_no_internet_connection));
                    callback.getSyncResult(false, result);
                }
            }, this.context);
        } else if(connectionController.isMobileDataAvailable(this.context)) {
            val call = object : IInternetAvailable {
                override fun onInternetAvailable() {
                    orderApprovedGraphQLRequest(result, callback, providerId, initialDate,
                            endDate, apollo);
                }
                override fun onNotAvailable() {
                    result.put("code", 404);
                    result.put("message", getContext().getString(R.string.data_no_internet_connection));
                    callback.getSyncResult(false, result);
                }
            }
            connectionController.isInternetAvailable(call, this.context!!);
        } else {
            result.put("code", 404);
            result.put("message", this.context!!.getString(R.string.no_mobile_data_connection));
            callback.getSyncResult(false, result);
        }
    }

    /*
     * function: orderApprovedGraphQLRequest
     * description: GraphQL request to get orders approved
     * */
    private fun orderApprovedGraphQLRequest(result: HashMap<String, Any>,
                                            callback: IApplicationCallback,
                                            providerId: Long, initialDate: Date,
                                            endDate: Date, apollo: ApolloClient) {
        // The two Date values are passed as plain arguments, while providerId is wrapped in Input.
        // OrderApprovedGraphQLRequestCallback reports the outcome.
        apollo!!.query(OrderApprovedQuery(Input.fromNullable(providerId.toInt()),
                initialDate, endDate)).enqueue(OrderApprovedGraphQLRequestCallback(result, callback))
    }

    /*
     * function: dispatchGraphQLService
     * description: get dispatch from app
     * */
    override fun dispatchGraphQLService(callback: IApplicationCallback, providerId: Long,
                                       apollo: ApolloClient) {
        // Loads a provider's dispatches through GraphQL after the transport and reachability
        // checks.
        var result = HashMap<String, Any>();
        val connectionController : IConnectivityController = this.manager!!.getConnectionController()!!;
        if(connectionController.isWifiAvailable(this.context)) {
            connectionController.isInternetAvailable(object : IInternetAvailable  {
                override fun onInternetAvailable() {
                    dispatchGraphQLRequest(result, callback, providerId, apollo);
                }
                override fun onNotAvailable() {
                    result.put("code", 404);
                    result.put("message", getContext().getString(R.string.wifi_no_internet_connection));
                    callback.getSyncResult(false, result);
                }
            }, this.context);
        } else if(connectionController.isMobileDataAvailable(this.context)) {
            val call = object : IInternetAvailable {
                override fun onInternetAvailable() {
                    dispatchGraphQLRequest(result, callback, providerId, apollo);
                }
                override fun onNotAvailable() {
                    result.put("code", 404);
                    result.put("message", getContext().getString(R.string.data_no_internet_connection));
                    callback.getSyncResult(false, result);
                }
            }
            connectionController.isInternetAvailable(call, this.context!!);
        } else {
            result.put("code", 404);
            result.put("message", this.context!!.getString(R.string.no_mobile_data_connection));
            callback.getSyncResult(false, result);
        }
    }

    /*
     * function: dispatchGraphQLRequest
     * description: GraphQL request get dispatch from app
     * */
    private fun dispatchGraphQLRequest(result: HashMap<String, Any>,
                                       callback: IApplicationCallback,
                                       providerId: Long,
                                       apollo: ApolloClient) {
        // DispatchQuery gets only the provider id, narrowed to Int. DispatchGraphQLRequestCallback
        // reports the outcome with the shared map.
        apollo!!.query(DispatchQuery(Input.fromNullable(providerId.toInt())))
                .enqueue(DispatchGraphQLRequestCallback(result, callback))
    }

    /*
     * function: retrieveDispatchGraphQLService
     * description: get orders dispatch from app
     * */
    override fun retrieveDispatchGraphQLService(callback: IApplicationCallback,
                                                providerId: Long, initialDate: Date,
                                                endDate: Date, apollo: ApolloClient) {
        // Loads the orders of a provider for a date range through GraphQL, using the same flow as
        // orderApprovedGraphQLService.
        var result = HashMap<String, Any>();
        val connectionController : IConnectivityController = this.manager!!.getConnectionController()!!;
        if(connectionController.isWifiAvailable(this.context)) {
            connectionController.isInternetAvailable(object : IInternetAvailable  {
                override fun onInternetAvailable() {
                    retrieveDispatchGraphQLRequest(result, callback, providerId, initialDate,
                            endDate, apollo);
                }
                override fun onNotAvailable() {
                    result.put("code", 404);
                    result.put("message", getContext().getString(R.string.wifi_no_internet_connection));
                    callback.getSyncResult(false, result);
                }
            }, this.context);
        } else if(connectionController.isMobileDataAvailable(this.context)) {
            val call = object : IInternetAvailable {
                override fun onInternetAvailable() {
                    retrieveDispatchGraphQLRequest(result, callback, providerId, initialDate,
                            endDate, apollo);
                }
                override fun onNotAvailable() {
                    result.put("code", 404);
                    result.put("message", getContext().getString(R.string.data_no_internet_connection));
                    callback.getSyncResult(false, result);
                }
            }
            connectionController.isInternetAvailable(call, this.context!!);
        } else {
            result.put("code", 404);
            result.put("message", this.context!!.getString(R.string.no_mobile_data_connection));
            callback.getSyncResult(false, result);
        }
    }

    /*
     * function: retrieveDispatchGraphQLRequest
     * description: GraphQL request to retrieve orders from app
     * */
    private fun retrieveDispatchGraphQLRequest(result: HashMap<String, Any>,
                                       callback: IApplicationCallback,
                                       providerId: Long, initialDate: Date,
                                       endDate: Date,
                                       apollo: ApolloClient) {
        // RetrieveOrdersQuery takes the provider id in Input and the dates as plain values.
        // RetrieveDispatchCallback reports the outcome.
        apollo!!.query(RetrieveOrdersQuery(Input.fromNullable(providerId.toInt()),
                initialDate, endDate)).enqueue(RetrieveDispatchCallback(result, callback))
    }

    // endregion

    fun setControllerManager(support: IControllerManager?) {
        // Replaces the controller manager that later service calls use. Passing null makes them
        // throw at manager!!.
        this.manager = support
    }

    /**
     * Exposes the constructor's context. The reachability callbacks call it to read string
     * resources.
     */
    fun getContext(): Context = context

    /**
     * Returns the manager, throwing a NullPointerException if it has been set to null.
     */
    fun getControllerManager(): IControllerManager = this.manager!!

    /**
     * Queries the state of several dispatches at once. It gets the connection controller through
     * getControllerManager rather than reading the field directly.
     */
    override fun dispatchStateGraphQLService(
        callback: IApplicationCallback, providerId: Long, dispatchIds: List<Int>,
        apollo: ApolloClient
    ) {
        val result = HashMap<String, Any>()
        val manager = getControllerManager()
        val controller = manager.getConnectionController()
        if (controller!!.isWifiAvailable(context)) {
            controller.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    dispatchStateGraphQLRequest(
                        result, callback, providerId, dispatchIds, apollo
                    )
                }

                override fun onNotAvailable() {
                    result["code"] = 404
                    result["message"] =
                        getContext().getString(R.string.wifi_no_internet_connection)
                    callback.getSyncResult(false, result)
                }

            }, context)
        } else if (controller.isMobileDataAvailable(context)) {
            controller.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    dispatchStateGraphQLRequest(
                        result, callback, providerId, dispatchIds, apollo
                    )
                }

                override fun onNotAvailable() {
                    result["code"] = 404
                    result["message"] =
                        getContext().getString(R.string.data_no_internet_connection)
                    callback.getSyncResult(false, result)
                }

            }, context)
        } else {
            result["code"] = 404
            result["message"] = context.getString(R.string.no_mobile_data_connection)
            callback.getSyncResult(false, result)

        }
    }


    private fun dispatchStateGraphQLRequest(
        result: HashMap<String, Any>, callback: IApplicationCallback, providerId: Long,
        dispatchIds: List<Int>, apollo: ApolloClient
    ) {
        // providerId is narrowed to Int, and the dispatch id list is passed whole; an empty list
        // is still sent as given.
        val request = DispatchStateQuery(
            Input.fromNullable(providerId.toInt()), Input.fromNullable(dispatchIds)
        )
        apollo.query(request).enqueue(DispatchStateGraphQLRequestCallback(result, callback))
        }


        /**
         * Loads provider info through GraphQL, using the same checks as
         * dispatchStateGraphQLService.
         */
        override fun fetchProviderInfo(
            callback: IApplicationCallback,
            providerId: Long,
            apollo: ApolloClient
        ) {
            val result = HashMap<String, Any>()
            val manager = getControllerManager()
            val controller = manager.getConnectionController()
            if (controller!!.isWifiAvailable(context)) {
                controller.isInternetAvailable(object : IInternetAvailable {
                    override fun onInternetAvailable() {
                        providerInfoGraphQLRequest(
                            result, callback, providerId, apollo
                        )
                    }
    
                    override fun onNotAvailable() {
                        result["code"] = 404
                        result["message"] =
                            getContext().getString(R.string.wifi_no_internet_connection)
                        callback.getSyncResult(false, result)
                    }
    
                }, context)
            } else if (controller.isMobileDataAvailable(context)) {
                controller.isInternetAvailable(object : IInternetAvailable {
                    override fun onInternetAvailable() {
                        providerInfoGraphQLRequest(
                            result, callback, providerId, apollo
                        )
                    }
    
                    override fun onNotAvailable() {
                        result["code"] = 404
                        result["message"] =
                            getContext().getString(R.string.data_no_internet_connection)
                        callback.getSyncResult(false, result)
                    }
    
                }, context)
            } else {
                result["code"] = 404
                result["message"] = context.getString(R.string.no_mobile_data_connection)
                callback.getSyncResult(false, result)
        
            }
        }
        
        
        private fun providerInfoGraphQLRequest(
            result: HashMap<String, Any>, callback: IApplicationCallback, providerId: Long,
            apollo: ApolloClient
        ) {
            // ProviderQuery gets the provider id narrowed to Int. ProviderInfoCallback reports the
            // outcome.
            val request = ProviderQuery(Input.fromNullable(providerId.toInt()))
            apollo.query(request).enqueue(ProviderInfoCallback(result, callback))
        }


    /**
     * Loads the provider's delivery data through GraphQL after the transport and reachability
     * checks.
     */
    override fun fetchProviderDelivery(
        callback: IApplicationCallback,
        providerId: Long,
        apollo: ApolloClient
    ) {
        val result = HashMap<String, Any>()
        val manager = getControllerManager()
        val controller = manager.getConnectionController()
        if (controller!!.isWifiAvailable(context)) {
            controller.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    providerDeliveryGraphQLRequest(
                        result, callback, providerId, apollo
                    )
                }

                override fun onNotAvailable() {
                    result["code"] = 404
                    result["message"] =
                        getContext().getString(R.string.wifi_no_internet_connection)
                    callback.getSyncResult(false, result)
                }

            }, context)
        } else if (controller.isMobileDataAvailable(context)) {
            controller.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    providerDeliveryGraphQLRequest(
                        result, callback, providerId, apollo
                    )
                }

                override fun onNotAvailable() {
                    result["code"] = 404
                    result["message"] =
                        getContext().getString(R.string.data_no_internet_connection)
                    callback.getSyncResult(false, result)
                }

            }, context)
        } else {
            result["code"] = 404
            result["message"] = context.getString(R.string.no_mobile_data_connection)
            callback.getSyncResult(false, result)

        }
    }


    private fun providerDeliveryGraphQLRequest(
        result: HashMap<String, Any>, callback: IApplicationCallback, providerId: Long,
        apollo: ApolloClient
    ) {
        // ProviderDeliveryQuery gets the provider id narrowed to Int. ProviderDeliveryCallback
        // reports the outcome with the shared map.
        val request = ProviderDeliveryQuery(Input.fromNullable(providerId.toInt()))
        apollo.query(request).enqueue(ProviderDeliveryCallback(result, callback))
    }
    
    
    /**
     * Sends a cancel-order query for one order of a provider through GraphQL.
     */
    override fun orderCanceledService(
        callback: IApplicationCallback, providerId: Long, orderId: Long, apollo: ApolloClient
    ) {
        val result = HashMap<String, Any>()
        val manager = getControllerManager()
        val controller = manager.getConnectionController()
        if (controller!!.isWifiAvailable(context)) {
            controller.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    orderCanceledGraphQLRequest(
                        result, callback, providerId, orderId, apollo
                    )
                }

                override fun onNotAvailable() {
                    result["code"] = 404
                    result["message"] =
                        getContext().getString(R.string.wifi_no_internet_connection)
                    callback.getSyncResult(false, result)
                }

            }, context)
        } else if (controller.isMobileDataAvailable(context)) {
            controller.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    orderCanceledGraphQLRequest(
                        result, callback, providerId, orderId, apollo
                    )
                }

                override fun onNotAvailable() {
                    result["code"] = 404
                    result["message"] =
                        getContext().getString(R.string.data_no_internet_connection)
                    callback.getSyncResult(false, result)
                }

            }, context)
        } else {
            result["code"] = 404
            result["message"] = context.getString(R.string.no_mobile_data_connection)
            callback.getSyncResult(false, result)

        }
    }


    private fun orderCanceledGraphQLRequest(
        result: HashMap<String, Any>, callback: IApplicationCallback, providerId: Long,
        orderId: Long, apollo: ApolloClient
    ) {
        // OrderCanceledQuery takes both ids as plain Ints rather than Input wrappers. Both are
        // narrowed from Long, so orderId 5000000000 would become 705032704.
        val request = OrderCanceledQuery(providerId.toInt(), orderId.toInt())
        apollo.query(request).enqueue(OrderCanceledGraphQLRequestCallback(result, callback))
    }


    /**
     * Triggers inventory replenishment for one product through a GraphQL mutation.
     */
    override fun replenishProductInventoryService(
        callback: IApplicationCallback, productId: Long, apollo: ApolloClient
    ) {
        val result = HashMap<String, Any>()
        val manager = getControllerManager()
        val controller = manager.getConnectionController()
        if (controller!!.isWifiAvailable(context)) {
            controller.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    replenishProductInventoryGraphQLRequest(
                        result, callback, productId, apollo
                    )
                }

                override fun onNotAvailable() {
                    result["code"] = 404
                    result["message"] =
                        getContext().getString(R.string.wifi_no_internet_connection)
                    callback.getSyncResult(false, result)
                }

            }, context)
        } else if (controller.isMobileDataAvailable(context)) {
            controller.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    replenishProductInventoryGraphQLRequest(
                        result, callback, productId, apollo
                    )
                }

                override fun onNotAvailable() {
                    result["code"] = 404
                    result["message"] =
                        getContext().getString(R.string.data_no_internet_connection)
                    callback.getSyncResult(false, result)
                }

            }, context)
        } else {
            result["code"] = 404
            result["message"] = context.getString(R.string.no_mobile_data_connection)
            callback.getSyncResult(false, result)

        }
    }


    private fun replenishProductInventoryGraphQLRequest(
        result: HashMap<String, Any>, callback: IApplicationCallback, productId: Long,
        apollo: ApolloClient
    ) {
        // The mutation takes a list of ids. This method sends a list holding only the single
        // product id, narrowed to Int.
        val idList = ArrayList<Int>()
        idList.add(productId.toInt())
        val request = ReplenishProductInventoryMutation(idList)
        // Sent with apollo.mutate, the only mutation in this class.
        // ReplenishProductInventoryCallback reports the outcome.
        apollo.mutate(request).enqueue(ReplenishProductInventoryCallback(result, callback))
    }

    /**
     * Loads the conservation kinds through GraphQL, with no parameters beyond the client.
     */
    override fun fetchConservationKind(callback: IApplicationCallback, apollo: ApolloClient) {
        val result = HashMap<String, Any>()
        val manager = getControllerManager()
        val controller = manager.getConnectionController()
        if (controller!!.isWifiAvailable(context)) {
            controller.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    conservationKindGraphQLRequest(
                        result, callback, apollo
                    )
                }

                override fun onNotAvailable() {
                    result["code"] = 404
                    result["message"] =
                        getContext().getString(R.string.wifi_no_internet_connection)
                    callback.getSyncResult(false, result)
                }

            }, context)
        } else if (controller.isMobileDataAvailable(context)) {
            controller.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    conservationKindGraphQLRequest(
                        result, callback, apollo
                    )
                }

                override fun onNotAvailable() {
                    result["code"] = 404
                    result["message"] =
                        getContext().getString(R.string.data_no_internet_connection)
                    callback.getSyncResult(false, result)
                }

            }, context)
        } else {
            result["code"] = 404
            result["message"] = context.getString(R.string.no_mobile_data_connection)
            callback.getSyncResult(false, result)

        }
    }


    private fun conservationKindGraphQLRequest(
        result: HashMap<String, Any>, callback: IApplicationCallback, apollo: ApolloClient
    ) {
        // ConservationKindsQuery has no variables. ConservationKindGraphQLRequestCallback reports
        // the result with the shared map.
        val request = ConservationKindsQuery()
        apollo.query(request).enqueue(ConservationKindGraphQLRequestCallback(result, callback))
    }

}
