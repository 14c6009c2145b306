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
import com.android.provider.kotlin.persistence.domain.product.result.DResourceResult
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.common.Utils
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.error.VolleyError
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.io.File
import java.lang.reflect.Type
import java.net.HttpURLConnection
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Runs product image uploads and reports every outcome through IApplicationCallback.getSyncResult
 * as a success flag plus a map. The map always has "code", and failures usually add "message". A
 * 426 code means the server asked for a newer app; its map also carries "title" and "url".
 */
class ApplicationController (val context: Context) : IApplicationController {

    private var manager: IControllerManager? = null


    private fun processAddProduct(
        callback: IApplicationCallback,
        response: String,
        result: HashMap<String, Any>, productIdLocal: Long
    ){
        // A non-null DUpgrade stops parsing, and the caller gets 426 with the upgrade url.
        val upgrade: DUpgrade? = validateApp(response)
        if(upgrade == null){
            // Dates must arrive in exactly this layout, with no zone or fraction. Any other layout
            // fails parsing and ends in the 409 branch.
            val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()
            val type: Type = object : TypeToken<DProductResult>() {}.type
            try {
                val productResult: DProductResult = gson.fromJson(response, type)
                // The server's error_code becomes "code" while the success flag is still true, so
                // callers must inspect the code themselves.
                result["code"] = productResult.error_code!!
                result["productIdLocal"] = productIdLocal
                result["body"] = productResult
                callback.getSyncResult(true, result)
            }catch (e: JsonSyntaxException){
                Logger.e(" processAddProduct: $e")
                // 409 marks a body that did not parse as the expected JSON. The raw body is kept
                // under "result" for diagnosis.
                result["code"] = 409
                result["result"] = response
                result["message"] = e.toString()
                callback.getSyncResult(false, result)
            }
        }else{
            // A fresh map replaces the caller's one here, so entries the caller put in earlier are
            // not part of the 426 reply.
            val result = java.util.HashMap<String, Any>()
            result["code"]  = 426
            result["message"] = context.getString(R.string.old_app_message, upgrade.availableVersion.toString())
            result["title"] = context.getString(R.string.old_apk)
            result["url"] = upgrade.url!!
            result["body"] = response
            callback.getSyncResult(false, result)
        }
    }

    override fun imageToUploadService (
        callback: IApplicationCallback,       token: String,        method: Int,
        params: HashMap<String, String>,       productIdLocal: String,        resourceIdLocal: String
    ) {
        val result = HashMap<String, Any>()
        val connectivityController: IConnectivityController = manager!!.connectionController!!
        // Wi-Fi is checked before mobile data only to pick the message. Every "no internet"
        // outcome is reported as 404, not as a transport error.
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
        // Retrofit requires the base URL to end with '/'. A new client is built for every upload.
        val retrofit = Retrofit.Builder()
            .baseUrl(context.getString(R.string.URL_SERVER))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        val interfaceRetrofit = retrofit.create(IRetrofit::class.java)
        // POST adds a new image to a product; any other method replaces an existing image
        val call = if (method != Request.Method.POST) {
            interfaceRetrofit.upImage(
                token, Utils.getVersionApp(context), Utils.APPLICATION_ID,
                Utils.getMacAddress(context), android.os.Build.MANUFACTURER + " " +
                        android.os.Build.MODEL, 217.toString(),
                MultipartBody.Part.createFormData("file", java.lang.String.valueOf(params["file"]).split("/")
                    .toTypedArray()[java.lang.String.valueOf(params["file"]).split("/").toTypedArray().size - 1], File(java.lang.String.valueOf(params["file"])).asRequestBody("image/*".toMediaTypeOrNull())),
                params["imageId"].toString().toRequestBody("text/plain".toMediaTypeOrNull()),
                params["main"].toString().toRequestBody("text/plain".toMediaTypeOrNull()),
                params["description"].toString().toRequestBody("text/plain".toMediaTypeOrNull())
            )
        } else {
            interfaceRetrofit.addImage(
                token, Utils.getVersionApp(context), Utils.APPLICATION_ID,
                Utils.getMacAddress(context), android.os.Build.MANUFACTURER + " " +
                        android.os.Build.MODEL, 217.toString(),
                MultipartBody.Part.createFormData("file", java.lang.String.valueOf(params["file"]).split("/")
                    .toTypedArray()[java.lang.String.valueOf(params["file"]).split("/").toTypedArray().size - 1], File(java.lang.String.valueOf(params["file"])).asRequestBody("image/*".toMediaTypeOrNull())),
                params["productId"].toString().toRequestBody("text/plain".toMediaTypeOrNull()),
                params["main"].toString().toRequestBody("text/plain".toMediaTypeOrNull()),
                params["description"].toString().toRequestBody("text/plain".toMediaTypeOrNull())
            )
        }
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>?, response: retrofit2.Response<ResponseBody>?) {
                Logger.e("Error: " + response?.errorBody()?.string())
                // The body is read once as a string, and an absent body becomes "". Reading
                // errorBody() above consumes that stream, so it cannot be read again later.
                val body = response?.body()?.string() ?: ""
                val upgrade: DUpgrade? = validateApp(body)
                if(upgrade == null){
                    val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()
                    val type: Type = object : TypeToken<DResourceResult>() {}.type
                    try {
                        val resourceResult: DResourceResult? = gson.fromJson(body, type)
                        // A parsed reply without fldProductId counts as a rejected upload, even
                        // with HTTP 200. The server's own code is passed on together with the
                        // local ids, so the caller can find the failed resource again.
                        if (resourceResult != null && resourceResult.fldProductId == null) {
                            result["code"] = resourceResult.code!!
                            result["result"] = body
                            result["productIdLocal"] = productIdLocal
                            result["resourceIdLocal"] = resourceIdLocal
                            result["message"] = "Error al subir la foto."
                            // Here "main" is the String taken from params. The Volley path stores
                            // a Boolean under the same key, so readers of "main" must accept both
                            // types.
                            result["main"] = params["main"].toString()
                            callback.getSyncResult(false, result)
                        }else{
                            // 200 here reflects a parsed reply carrying fldProductId, not the real
                            // HTTP status.
                            result["code"] = HttpURLConnection.HTTP_OK
                            result["result"] = body
                            result["body"] = resourceResult!!
                            callback.getSyncResult(true, result)
                        }
                    }catch (e : JsonSyntaxException){
                        Logger.e("processImage: $e")
                        result["code"] = 409
                        result["result"] = body
                        result["message"] = e.toString()
                        callback.getSyncResult(false, result)
                    }
                }else{
                    result["code"]  = 426
                    result["message"] = context.getString(R.string.old_app_message, upgrade.availableVersion.toString())
                    result["title"] = context.getString(R.string.old_apk)
                    result["url"] = upgrade.url!!
                    result["body"] = body
                    callback.getSyncResult(false, result)
                }
            }

            // Runs only when no HTTP response arrived at all. It is reported as 500, and the
            // throwable text goes under both "body" and "request_message".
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
     * Same connectivity checks as imageToUploadService, but the upload goes through the Volley
     * multipart request of the connectivity controller.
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
                // Success depends only on fldProductId being present in the parsed reply.
                if(resourceResult.fldProductId != null){
                    result["code"] = HttpURLConnection.HTTP_OK
                    result["result"] = response
                    result["body"] = resourceResult
                    callback.getSyncResult(true, result)
                }else{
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
            // As in processAddProduct, the 426 reply starts from an empty map and drops whatever
            // the caller had stored.
            val result = java.util.HashMap<String, Any>()
            result["code"]  = 426
            result["message"] = context.getString(R.string.old_app_message, upgrade.availableVersion.toString())
            result["title"] = context.getString(R.string.old_apk)
            result["url"] = upgrade.url!!
            result["body"] = response
            callback.getSyncResult(false, result)
        }
    }

}
