/*
 * Sets up process-wide services when the app starts and then serves them to the rest of the app
 * through IApplicationProvider. onCreate builds the ObjectBox store, installs the default font and
 * the crash screen, gets the controller manager, and then queues an APK update check and a
 * user-info sync to run one second later. Most accessors dereference objectBox and
 * controllerManager with !!, so both must be set by onCreate before any other method runs. Pending
 * log retrieval is a chain of callbacks: store ids go into the link queue, one remote query runs
 * per id, results collect in items, and flush writes them all and raises a preference flag.
 */
package com.android.provider.kotlin.logic.controller

import android.os.Build
import android.os.Handler
import androidx.multidex.MultiDexApplication
import cat.ereza.customactivityoncrash.CustomActivityOnCrash
import cat.ereza.customactivityoncrash.config.CaocConfig
import com.android.provider.kotlin.BuildConfig
import com.android.provider.kotlin.CategoryQuery
import com.android.provider.kotlin.ProvinceQuery
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.impl.IApplicationProvider
import com.android.provider.kotlin.logic.impl.IControllerManager
import com.android.provider.kotlin.logic.sync.CategoryTask
import com.android.provider.kotlin.logic.sync.DoAsync
import com.android.provider.kotlin.logic.sync.ProvinceTask
import com.android.provider.kotlin.logic.sync.SiteTask
import com.android.provider.kotlin.logic.sync.UserInfoTask
import com.android.provider.kotlin.persistence.controller.ObjectBoxController
import com.android.provider.kotlin.persistence.domain.common.DApk
import com.android.provider.kotlin.persistence.domain.common.DSyncParam
import com.android.provider.kotlin.persistence.domain.common.DUserInfo
import com.android.provider.kotlin.persistence.domain.product.result.log.DProductLogChange
import com.android.provider.kotlin.persistence.entity.log.ELogProduct_
import com.android.provider.kotlin.persistence.entity.origin.EOrderMovement_
import com.android.provider.kotlin.persistence.entity.origin.EOrder_
import com.android.provider.kotlin.persistence.entity.origin.EProductOrderMovement_
import com.android.provider.kotlin.persistence.entity.origin.EProductOrder_
import com.android.provider.kotlin.persistence.entity.origin.EProduct_
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.type.CustomType
import com.android.provider.kotlin.view.activity.SplashScreenActivity
import com.android.provider.kotlin.view.activity.other.CustomErrorActivity
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.common.Preferences
import com.android.provider.kotlin.view.common.Utils
import com.android.provider.kotlin.view.impl.ICallbackActivity
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.CustomTypeAdapter
import com.apollographql.apollo.api.CustomTypeValue
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump
import okhttp3.OkHttpClient
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.TimeUnit

class ApplicationProvider : MultiDexApplication(), IApplicationProvider {

    // Variables
    private val GRAPHQL_DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
    /**
     * Assigned in onCreate. box(), resetPrice and the sync helpers use it with !!, so any call
     * before onCreate throws NullPointerException.
     */
    var objectBox: IObjectBoxController? = null
    var controllerManager: IControllerManager? = null
    /**
     * Collects the log changes fetched by query() during one runRetrieveLogChange pass. It is
     * cleared at the start of each pass and handed to flush once the queue empties.
     */
    var items: ArrayList<DProductLogChange>? = null
    /**
     * Queue of store ids still waiting for a remote query. Each successful query pops the next id
     * from the front.
     */
    var link: LinkedList<Long>? = null
    /**
     * Only one listener is held. It is notified after the user-info task finishes, and nothing is
     * notified while it is null.
     */
    private var callback: ICallbackActivity? = null

    // OnCreate
    override fun onCreate() {
        super.onCreate()
        objectBox = ObjectBoxController(baseContext)
        // ViewPump is initialised here, before any activity inflates views, so the default font
        // applies from the first screen.
        initCalligraphy()
        controllerManager = ControllerManager.getInstance(baseContext)
        initTryError()
        // Handler() binds to the main looper because onCreate runs on the main thread. The two
        // posts share a 1000 ms delay and run in posting order, so the update check runs first and
        // the user-info sync second.
        Handler().postDelayed({ checkingAppUpdate() }, 1000)
        Handler().postDelayed({ syncUserInfo() }, 1000)
    }

    // Init User Info
    override fun syncUserInfo() {
        // With no stored session nothing is requested, and only a log line is written.
        if (session() != null) {
            controllerManager().applicationController!!.userInfoService(object : IApplicationCallback {
                override fun getSyncResult(success: Boolean, result: HashMap<String, Any?>) {
                    if (success) {
                        // The unchecked cast throws ClassCastException if the body is anything
                        // other than a DUserInfo.
                        val userInfo = result["body"] as DUserInfo
                        // Completion lambda handed to UserInfoTask. It notifies the registered
                        // activity, and when the session's showPrice is false it zeroes every
                        // stored price in the background.
                        val function: (HashMap<String, Any>) -> Unit = {
                            Logger.e("Finish syncUserInfo")

                            callback?.callback()

                            if (!session()!!.showPrice) {
                                // Any exception from resetPrice is swallowed inside the async
                                // block, so a failed reset never reaches the caller.
                                DoAsync({
                                    try {
                                        resetPrice()
                                    } catch (ig: Exception) {
                                    }
                                }).execute()
                            }

                        }
                        // session() is read again here, so the task receives whatever provider the
                        // box holds at this moment.
                        UserInfoTask(baseContext, objectBox!!, function, session()!!, userInfo).execute()
                    } else {
                        Logger.e("${result["message"]}")
                    }
                }
            }, token())
        } else {
            Logger.e("No hay session activa")
        }
    }

    /**
     * Zeroes every stored money field for the current provider in four groups: products with their
     * modules, product logs with their modules, order movements with their product lines, and
     * orders with their product lines. Each entity is put back one at a time. A null session makes
     * the !! throw before anything is written.
     */
    internal fun resetPrice() {
        //=====================================================================================================================
        //PRODUCTOS
        //=====================================================================================================================
        val list = objectBox!!.getProduct().query()
                .equal(EProduct_.providerId, session()!!.id)
                .build()
                .find()

        for (product in list) {
            // All four price fields are cleared. For example, a product with price 12.5 and
            // salePrice 15.0 ends with both at 0.0.
            product.price = 0.0
            product.priceReference = 0.0
            product.referenceSalePrice = 0.0
            product.salePrice = 0.0
            objectBox!!.getProduct().put(product)

            // Modules live in their own box, so each changed module is saved through
            // getProductModules rather than with the product.
            for (module in product.modules) {
                module.productPrice = 0f
                objectBox!!.getProductModules().put(module)
            }
        }

        Logger.e("Reset Products")


        //=====================================================================================================================
        //LOGS
        //=====================================================================================================================
        val listlogs = objectBox!!.getLogProduct().query()
                .equal(ELogProduct_.providerId, session()!!.id)
                .build()
                .find()

        for (logP in listlogs) {
            logP.price = 0.0
            logP.priceReference = 0.0
            logP.referenceSalePrice = 0.0
            logP.salePrice = 0.0
            objectBox!!.getLogProduct().put(logP)

            for (module in logP.modules) {
                module.productPrice = 0f
                objectBox!!.getLogModule().put(module)
            }

        }
        Logger.e("Reset Logs")

        //=====================================================================================================================
        //INVENTARIO
        //=====================================================================================================================
        val listOrders_mov = objectBox!!.getOrderMovement().query()
                .equal(EOrderMovement_.providerId, session()!!.id)
                .build()
                .find()


        for (omov in listOrders_mov) {
            omov.amount = 0.0
            objectBox!!.getOrderMovement().put(omov)
            // Movement lines are matched by orderMovementId instead of providerId, so only lines
            // belonging to this provider's movements are touched.
            val listinv = objectBox!!.getProductOrderMovement().query().equal(EProductOrderMovement_.orderMovementId, omov.id).build().find()
            for (inv in listinv) {
                inv.price = 0.0
                objectBox!!.getProductOrderMovement().put(inv)
            }
        }

        Logger.e("Reset Orders Mov")


        val listOrders = objectBox!!.getOrder().query()
                .equal(EOrder_.providerId, session()!!.id)
                .build()
                .find()

        for (order in listOrders) {
            order.totalAmount = 0.0
            objectBox!!.getOrder().put(order)
            // Dispatch lines are matched by orderId, which limits them to the orders found above.
            val list_dispatch = objectBox!!.getProductOrder().query().equal(EProductOrder_.orderId, order.id).build().find()
            for (product in list_dispatch) {
                product.price = 0.0
                objectBox!!.getProductOrder().put(product)
            }
        }

        Logger.e("Reset dispatch")
    }

    private fun initCalligraphy() {
        val viewPump = ViewPump.builder()
                .addInterceptor(CalligraphyInterceptor(CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/Roboto-Light.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()))
                .build()
        ViewPump.init(viewPump)
    }

    private fun initTryError() {

        // Init Custom Try Error
        CaocConfig.Builder.create()
                .enabled(true)
                .showErrorDetails(false)
                .showRestartButton(true)
                .trackActivities(true)
                .minTimeBetweenCrashesMs(2000)
                .errorDrawable(R.drawable.ic_app_logo)
                .restartActivity(SplashScreenActivity::class.java)
                .errorActivity(CustomErrorActivity::class.java)
                .eventListener(CustomEventListener())
                .apply()
    }

    private inline fun <reified T : Any> genericCastOrNull(anything: Any?): T? {
        return if (anything == null)
            null
        else
            anything as? T
    }

    /**
     * Only writes a log line for each crash-screen event and changes no state.
     */
    private class CustomEventListener : CustomActivityOnCrash.EventListener {

        override fun onLaunchErrorActivity() {
            Logger.e("Launch Error Activity()")
        }

        override fun onRestartAppFromErrorActivity() {
            Logger.e("Restart App From Error Activity()")
        }

        override fun onCloseAppFromErrorActivity() {
            Logger.e("Close App From Error Activity()")
        }
    }

    // Init IControllerManager
    override fun controllerManager(): IControllerManager {
        // Throws NullPointerException if called before onCreate has assigned the manager.
        return controllerManager!!
    }

    // Init Object Box
    override fun box(): IObjectBoxController {
        return objectBox!!
    }

    // Init Default Site
    override fun defaultSite() {
        val manager = box().getSite()
        val function: (HashMap<String, Any>) -> Unit = {
            if (("" + it["success"]).toBoolean()) {
                Logger.e("" + it["success"])
            } else {
                Logger.e("No sync site")
            }
        }

        SiteTask(baseContext, manager, function).execute()
    }

    // Init Default Categories
    override fun defaultCategories() {
        val manager = box().getCategory()
        val function: (HashMap<String, Any>) -> Unit = {
            if (("" + it["success"]).toBoolean()) {
                Logger.e("" + it["success"])
            } else {
                Logger.e("No sync category")
            }
        }

        // The task starts with an empty CategoryQuery.Data list.
        CategoryTask(baseContext, manager, function, CategoryQuery.Data(ArrayList())).execute()
    }

    // Init Default Provinces
    override fun defaultProvinces() {
        val manager = box().getProvince()
        val function: (HashMap<String, Any>) -> Unit = {
            if (("" + it["success"]).toBoolean()) {
                Logger.e("" + it["success"])
            } else {
                Logger.e("No sync province")
            }
        }

        // The task starts with an empty ProvinceQuery.Data list and the flag set to true.
        ProvinceTask(baseContext, manager, function, true, ProvinceQuery.Data(ArrayList())).execute()
    }

    // Init EProvider
    override fun session(): EProvider? {
        // Returns null when the box holds no provider, and callers branch on that.
        return box().session()
    }
    
    // Init Token
    override fun token(): String {
        val provider = session()
        return if (provider != null) {
            // Token type and token are joined with one space. For example, type "Bearer" and token
            // "abc" give "Bearer abc".
            provider.tokenType + " " + provider.token
        } else ""
    }

    // Init SyncParam
    override fun syncParam(): DSyncParam {
        // Requires a stored session, otherwise the !! throws.
        val provider = session()!!
        val param = DSyncParam()
        param.lastSyncDate = ""
        // 0 and -1 both mean never synced and leave lastSyncDate empty. A syncDate of 12345
        // becomes "12345".
        if (provider.syncDate != 0L && provider.syncDate != -1L) {
            param.lastSyncDate = provider.syncDate.toString()
        }
        param.siteId = provider.siteId
        return param
    }

    // Init Application Update
    private fun checkingAppUpdate() {
        // The package name string is sent to the service. The reply body is parsed into DApk and
        // compared with the installed version name.
        controllerManager().applicationController!!.apkService(object : IApplicationCallback {
            override fun getSyncResult(success: Boolean, result: HashMap<String, Any?>) {
                if (success) {
                    val gson = Gson()
                    val collectionType = object : TypeToken<DApk>() {
                    }.type
                    try {
                        // The body is turned into a string before parsing, and malformed JSON is
                        // caught and only logged.
                        val apkResult = gson.fromJson<DApk>("" + result["body"], collectionType)
                        // Versions are compared part by part as integers. For example, a server
                        // version "3.1.0" is greater than "3.0.97", so the server body is stored.
                        if (Utils.compareVersions(apkResult.version, BuildConfig.VERSION_NAME) > 0) {
                            // The raw body string is stored, not the parsed object.
                            Preferences.saveStringPreference(baseContext, Utils.SERVER_SETTING, "" + result["body"])
                        }
                    } catch (jEx: JsonSyntaxException) {
                        Logger.e("" + jEx)
                    }
                } else {
                    Logger.e("Error(Default)")
                }
            }
        }, "com.android.provider.kotlin")
    }

    override fun apolloGRAPHQL(): ApolloClient {
        // A new client with 60-second timeouts is built on every call. The interceptor below
        // stamps the same headers on every request.
        val okHttpClient = OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor { chain ->
                    val original = chain.request()
                    // newBuilder copies the original request, so its URL, method and body are kept
                    // and only headers are added.
                    val requestBuilder = original.newBuilder()
                            .method(original.method, original.body)
                    requestBuilder.addHeader("Authorization",  resources.getString(R.string.GRAPHQL_TOKEN_TEST))
                    requestBuilder.addHeader("version", Utils.getVersionApp(baseContext))
                    requestBuilder.addHeader("idAplication", Utils.APPLICATION_ID)
                    requestBuilder.addHeader("mac", Utils.getMacAddress(baseContext))
                    // Manufacturer and model are joined with a space, for example "Acme X1".
                    requestBuilder.addHeader("device", Build.MANUFACTURER + " " + Build.MODEL)
                    requestBuilder.addHeader("buildVersion", BuildConfig.VERSION_CODE.toString())
                    chain.proceed(requestBuilder.build())
                }
                .build()

        val stringTypeAdapter = object : CustomTypeAdapter<String> {
            override fun decode(value: CustomTypeValue<*>): String {
                return value.toString()
            }

            override fun encode(value: String): CustomTypeValue<*> {
                return try {
                    CustomTypeValue.GraphQLString(value)
                } catch (ex: Exception) {
                    CustomTypeValue.GraphQLString("")
                }

            }
        }

        // Decimals are sent as strings, so 12.5 becomes "12.5". On decode a value that fails to
        // parse, such as "abc", becomes 0.0.
        val decimalTypeAdapter = object : CustomTypeAdapter<Double> {
            override fun encode(value: Double): CustomTypeValue<*> {
                return CustomTypeValue.GraphQLString(value.toString())
            }

            override fun decode(value: CustomTypeValue<*>): Double {
                return try {
                    ("${value.value}").toDouble()
                } catch (ex: Exception) {
                    0.0
                }
            }
        }

        // Dates are formatted to the second with no zone, using the shared US-locale pattern.
        val dateTypeAdapter = object : CustomTypeAdapter<Date> {
            override fun encode(value: Date): CustomTypeValue<*> {
                val dateStr = GRAPHQL_DATE_FORMAT.format(value)
                return CustomTypeValue.GraphQLString(dateStr)
            }

            override fun decode(value: CustomTypeValue<*>): Date {
                return try {
                    // Parsing stops after the seconds, so a trailing fraction or zone suffix is
                    // ignored. Unparseable text falls back to the current time.
                    GRAPHQL_DATE_FORMAT.parse("${value.value}")
                } catch (e: ParseException) {
                 Date()
                }
            }
        }

        // Only the DECIMAL and DATETIME adapters are registered on the client.
        return ApolloClient.builder()
                .serverUrl(resources.getString(R.string.URL_SERVER_GRAPHQL))
                .okHttpClient(okHttpClient)
                .addCustomTypeAdapter(CustomType.DECIMAL, decimalTypeAdapter)
                .addCustomTypeAdapter(CustomType.DATETIME, dateTypeAdapter)
                .build()
    }

    override fun syncProductsDispatch() {
    }

    //Start Pending
    override fun runRetrieveLogChange() {
        // Runs only when a session exists and the provider has at least one inventory record.
        if (session() != null) {
            val inventorys = box().inventoryAll(session()!!.id)

            if (!inventorys.isEmpty()) {
                val logs = box().pendingLogs(session()!!.id)
                Logger.e("pendingLogs")
                // Reuses the same list and queue objects but empties them, so results from an
                // earlier pass never carry over.
                if (items == null) {
                    items = ArrayList()
                } else if (items != null) {
                    items!!.clear()
                }

                if (link == null) {
                    link = LinkedList()
                } else if (link != null) {
                    link!!.clear()
                }

                // With no pending logs no query starts, flush is not called, and the preference
                // stays as it was.
                if (!logs.isEmpty()) {
                    for (log in logs) {
                        link!!.add(log.storeId)
                        Logger.e("Loop pending ID: ${log.storeId}")
                    }

                    // Starts the chain with the first id. Store ids [4, 7, 9] run as query(4),
                    // then query(7), then query(9), and then flush with three items. A duplicate
                    // id is queried twice.
                    query(link!!.pop())
                }
            }
        }
    }

    /**
     * Fetches one log change and on success recurses with the next queued id. A failed call ends
     * the chain silently, leaving the remaining ids queued, and flush is never called.
     */
    private fun query(id: Long) {

        controllerManager().applicationController!!.retrieveLastLogChange(object : IApplicationCallback {
            override fun getSyncResult(success: Boolean, result: HashMap<String, Any?>) {
                if (success) {
                    val log = result["body"] as DProductLogChange

                    items!!.add(log)

                    // The local copy holds the current queue reference, so after one null check it
                    // is used without further !!.
                    val link = link
                    if (!link!!.isEmpty()) {
                        query(link.pop())
                    } else {
                        flush(items)
                    }

                }
            }
        }, token(), id)
    }

    //Save Pending
    private fun flush(log: ArrayList<DProductLogChange>?) {

        for (change in log!!) {
            // Each change is inserted or updated through the box using the application context.
            box().insertOrUpdateLogChange(change, applicationContext)
        }

        // The flag is written only after every change in the batch has been saved.
        Preferences.saveBooleanPreference(baseContext, Utils.LISTENER_PREFERENCES, true)
    }

    //set Interface CallbackActivity
    override fun setCallbackActivity(callback: ICallbackActivity) {
        // Replaces any previously registered activity callback.
        this.callback = callback
    }

    override fun applicationDevice() {
        val controller = controllerManager().applicationController
        // The safe call skips the request when applicationController is null. Either outcome is
        // only logged.
        controller?.mobileAccessControlService(object : IApplicationCallback {
            override fun getSyncResult(success: Boolean, result: HashMap<String, Any?>) {
                if (success) {
                    Logger.e("Success: MobileAccessControlService")
                } else {
                    Logger.e("Message: ${result["message"]}")
                }
            }
        }, token())
    }
}
