package com.android.provider.kotlin.logic.controller

import android.content.Context
import android.net.ConnectivityManager
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IConnectivityController
import com.android.provider.kotlin.logic.impl.IErrorListener
import com.android.provider.kotlin.logic.impl.IInternetAvailable
import com.android.provider.kotlin.logic.impl.IStringResponseListener
import com.android.provider.kotlin.view.common.Logger
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import java.security.KeyStore
import java.security.cert.CertificateFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory

/**
 * Volley implementation of IConnectivityController. Every request goes through one queue, uses the
 * timeout last set with setTimeOut, and hands the raw response text to the listener.
 */
class ConnectivityController(private val context: Context) : IConnectivityController {

    private var timeOut: Int = DEFAULT_TIME_OUT
    private var requestQueue: RequestQueue? = null
    private var pinnedQueue: RequestQueue? = null

    override fun setTimeOut(ms: Int) {
        this.timeOut = ms
    }

    /**
     * Blocking probe of the configured back end (R.string.URL_SERVER); call it off the main thread.
     */
    override fun isServerUrlAvailable(): Boolean {
        return try {
            val connection = URL(context.getString(R.string.URL_SERVER)).openConnection() as HttpURLConnection
            connection.connectTimeout = PROBE_TIME_OUT
            connection.readTimeout = PROBE_TIME_OUT
            val code = connection.responseCode
            connection.disconnect()
            code > 0
        } catch (e: Exception) {
            Logger.e("isServerUrlAvailable: $e")
            false
        }
    }

    @Suppress("DEPRECATION")
    override fun isMobileDataAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        return info != null && info.isConnected && info.type == ConnectivityManager.TYPE_MOBILE
    }

    @Suppress("DEPRECATION")
    override fun isWifiAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        return info != null && info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
    }

    /**
     * The device has a network; this checks that the configured back end answers. Any HTTP answer
     * counts as reachable, only a failure without a response counts as not available.
     */
    override fun isInternetAvailable(callback: IInternetAvailable, context: Context) {
        val request = StringRequest(Request.Method.GET, context.getString(R.string.URL_SERVER),
            Response.Listener { callback.onInternetAvailable() },
            Response.ErrorListener { error ->
                if (error.networkResponse != null) callback.onInternetAvailable() else callback.onNotAvailable()
            })
        request.retryPolicy = DefaultRetryPolicy(PROBE_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        request.setShouldCache(false)
        queue(context, null).add(request)
    }

    override fun makeRequest(method: Int, urlServer: String, listener: Response.Listener<String>,
                             errorListener: Response.ErrorListener, context: Context,
                             pathCertificate: InputStream, headers: Map<String, String>) {
        add(context, pathCertificate, BodyRequest(method, urlServer, listener, errorListener, null, null, headers))
    }

    override fun makeMultipleRequest(method: Int, urlServer: List<String>, listener: IStringResponseListener,
                                     errorListener: IErrorListener, context: Context, pathCertificate: InputStream) {
        for (url in urlServer) {
            add(context, pathCertificate, BodyRequest(method, url, Response.Listener { response -> listener.onResponse(url, response) },
                Response.ErrorListener { errorListener.onError(url) }, null, null, HashMap()))
        }
    }

    override fun makeRequestJsonBody(method: Int, urlServer: String, listener: Response.Listener<in String>,
                                     errorListener: Response.ErrorListener, context: Context, body: JSONObject,
                                     pathCertificate: InputStream?, header: Map<String, String>) {
        add(context, pathCertificate, BodyRequest(method, urlServer, Response.Listener { response -> listener.onResponse(response) }, errorListener,
            body.toString().toByteArray(Charsets.UTF_8), JSON_CONTENT_TYPE, header))
    }

    override fun makeRequestJsonArrayBody(method: Int, urlServer: String, listener: Response.Listener<String>,
                                          errorListener: Response.ErrorListener, context: Context, jsonArray: JSONArray,
                                          pathCertificate: InputStream?, header: Map<String, String>) {
        add(context, pathCertificate, BodyRequest(method, urlServer, listener, errorListener,
            jsonArray.toString().toByteArray(Charsets.UTF_8), JSON_CONTENT_TYPE, header))
    }

    override fun makeMultiPartRequest(method: Int, url: String, listener: Response.Listener<String>,
                                      errorListener: Response.ErrorListener, context: Context, params: Map<String, String>,
                                      pathCertificate: InputStream?, header: Map<String, String>) {
        add(context, pathCertificate, MultipartRequest(method, url, listener, errorListener, params, header))
    }

    override fun makeRequestFormUrlEncoded(method: Int, url: String?, listener: Response.Listener<String>,
                                           errorListener: Response.ErrorListener, context: Context, hashMap: Map<String, Any?>,
                                           pathCertificate: InputStream?, header: Map<String, String>) {
        val params = HashMap<String, String>()
        for ((key, value) in hashMap) {
            if (value != null) params[key] = value.toString()
        }
        add(context, pathCertificate, FormRequest(method, url, listener, errorListener, params, header))
    }

    private fun add(context: Context, pathCertificate: InputStream?, request: Request<String>) {
        request.retryPolicy = DefaultRetryPolicy(timeOut, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        request.setShouldCache(false)
        queue(context, pathCertificate).add(request)
    }

    /**
     * One queue for the whole app. Requests that bring the server certificate go through a second
     * queue that trusts it for https (built from the first stream given; the stream is closed once
     * read). A certificate that cannot be read leaves those requests on the plain queue.
     */
    @Synchronized
    private fun queue(context: Context, pathCertificate: InputStream?): RequestQueue {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.applicationContext, HurlStack())
        }
        if (pathCertificate == null) {
            return requestQueue!!
        }
        if (pinnedQueue == null) {
            val factory = sslSocketFactory(pathCertificate)
            pinnedQueue = if (factory != null) {
                Volley.newRequestQueue(context.applicationContext, HurlStack(null, factory))
            } else {
                requestQueue
            }
        }
        try {
            pathCertificate.close()
        } catch (e: Exception) {
            Logger.e("certificate: $e")
        }
        return pinnedQueue!!
    }

    private fun sslSocketFactory(certificate: InputStream): SSLSocketFactory? {
        return try {
            val ca = CertificateFactory.getInstance("X.509").generateCertificate(certificate)
            val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
            keyStore.load(null, null)
            keyStore.setCertificateEntry("ca", ca)
            val trustManager = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManager.init(keyStore)
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, trustManager.trustManagers, null)
            sslContext.socketFactory
        } catch (e: Exception) {
            Logger.e("certificate: $e")
            null
        }
    }

    /** Response text is read with the charset the server names, UTF-8 when it names none. */
    private fun parseText(response: NetworkResponse): Response<String> {
        val text = String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")))
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response))
    }

    private inner class BodyRequest(
        method: Int, url: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener,
        private val body: ByteArray?, private val contentType: String?, private val header: Map<String, String>
    ) : StringRequest(method, url, listener, errorListener) {
        override fun getHeaders(): MutableMap<String, String> = HashMap(header)
        override fun getBody(): ByteArray? = body ?: super.getBody()
        override fun getBodyContentType(): String = contentType ?: super.getBodyContentType()
        override fun parseNetworkResponse(response: NetworkResponse): Response<String> = parseText(response)
    }

    private inner class FormRequest(
        method: Int, url: String?, listener: Response.Listener<String>, errorListener: Response.ErrorListener,
        private val params: Map<String, String>, private val header: Map<String, String>
    ) : StringRequest(method, url, listener, errorListener) {
        override fun getHeaders(): MutableMap<String, String> = HashMap(header)
        override fun getParams(): MutableMap<String, String> = HashMap(params)
        override fun parseNetworkResponse(response: NetworkResponse): Response<String> = parseText(response)
    }

    /**
     * multipart/form-data: every param is a text part, except a value naming an existing file,
     * which is sent as a file part with the file's name.
     */
    private inner class MultipartRequest(
        method: Int, url: String, private val listener: Response.Listener<String>, errorListener: Response.ErrorListener,
        private val params: Map<String, String>, private val header: Map<String, String>
    ) : Request<String>(method, url, errorListener) {
        private val boundary = "----VolleyBoundary" + System.currentTimeMillis()

        override fun getHeaders(): MutableMap<String, String> = HashMap(header)
        override fun getBodyContentType(): String = "multipart/form-data; boundary=$boundary"

        override fun getBody(): ByteArray {
            val out = ByteArrayOutputStream()
            for ((name, value) in params) {
                val file = File(value)
                out.write("--$boundary\r\n".toByteArray(Charsets.UTF_8))
                if (file.isFile) {
                    out.write("Content-Disposition: form-data; name=\"$name\"; filename=\"${file.name}\"\r\n".toByteArray(Charsets.UTF_8))
                    out.write("Content-Type: application/octet-stream\r\n\r\n".toByteArray(Charsets.UTF_8))
                    out.write(file.readBytes())
                } else {
                    out.write("Content-Disposition: form-data; name=\"$name\"\r\n".toByteArray(Charsets.UTF_8))
                    out.write("Content-Type: text/plain; charset=UTF-8\r\n\r\n".toByteArray(Charsets.UTF_8))
                    out.write(value.toByteArray(Charsets.UTF_8))
                }
                out.write("\r\n".toByteArray(Charsets.UTF_8))
            }
            out.write("--$boundary--\r\n".toByteArray(Charsets.UTF_8))
            return out.toByteArray()
        }

        override fun parseNetworkResponse(response: NetworkResponse): Response<String> = parseText(response)

        override fun deliverResponse(response: String) {
            listener.onResponse(response)
        }
    }

    companion object {
        /** Used until a caller sets another timeout; callers restore 20 s after long requests. */
        private const val DEFAULT_TIME_OUT = 20 * 1000
        private const val PROBE_TIME_OUT = 5 * 1000
        private const val JSON_CONTENT_TYPE = "application/json; charset=utf-8"
    }
}
