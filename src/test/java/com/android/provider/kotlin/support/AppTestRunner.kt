package com.android.provider.kotlin.support

import android.os.Looper
import androidx.core.content.FileProvider
import org.junit.AssumptionViolatedException
import org.junit.runners.model.FrameworkMethod
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.internal.bytecode.Sandbox
import com.android.provider.kotlin.ProductsQuery
import com.android.provider.kotlin.logic.controller.ApplicationProvider
import com.android.provider.kotlin.logic.controller.ControllerManager
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.sync.SyncTask
import com.android.provider.kotlin.view.widget.ProgressBarDialog
import com.karumi.dexter.Dexter
import java.lang.reflect.Method
import stubs.backend.BackendServer
import java.time.Duration

/**
 * Runs a test inside the app as its manifest starts it (ApplicationProvider and its ObjectBox store),
 * with the back end replacement listening where the app's URL_SERVER points. ObjectBox's native library
 * is served for x86-64 only, so on another machine the test stops through an assumption before the app
 * (which opens the store in onCreate) is created.
 */
class AppTestRunner(klass: Class<*>) : RobolectricTestRunner(klass) {
    override fun methodBlock(method: FrameworkMethod): Statement =
        if (System.getProperty("os.arch") in listOf("amd64", "x86_64")) super.methodBlock(method)
        else object : Statement() {
            override fun evaluate() = throw AssumptionViolatedException("no ObjectBox native library for this machine is served")
        }

    /**
     * Each test gets a new application with its own folders: the app's ControllerManager singleton is made
     * anew for it, FileProvider's cache of folder roots is emptied, and Dexter's singleton (which refuses a
     * new permission request while an earlier test's one is still open) is dropped. Retrofit picks its platform once:
     * as on a device ("Dalvik") it answers on the main looper.
     */
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try { Class.forName("retrofit2.Platform", true, sandbox.robolectricClassLoader) } finally { System.setProperty("java.vm.name", vm) }
        sandbox.bootstrappedClass<Any>(ControllerManager::class.java).getDeclaredField("instance")
            .apply { isAccessible = true }.set(null, null)
        sandbox.bootstrappedClass<Any>(Dexter::class.java).getDeclaredField("instance")
            .apply { isAccessible = true }.set(null, null)
        (sandbox.bootstrappedClass<Any>(FileProvider::class.java).getDeclaredField("sCache")
            .apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}

object Backend {
    /** Started once; while another test run on this machine holds the port, this waits for it. */
    private val server: BackendServer by lazy {
        val end = System.currentTimeMillis() + 20 * 60_000
        var started: BackendServer? = null
        while (started == null) {
            try {
                started = BackendServer.start(BackendServer.DEFAULT_PORT)
            } catch (e: java.net.BindException) {
                if (System.currentTimeMillis() > end) throw e
                Thread.sleep(500)
            }
        }
        started
    }

    /** The back end, started once, with its state set back to the seed. */
    fun fresh(): BackendServer = server.also { it.reset() }

    const val EMAIL = "proveedor1@example.com"
    const val PASSWORD = "Prov1234!"
    const val EMAIL_2 = "proveedor2@example.com"
    const val PASSWORD_2 = "Prov5678!"
}

/**
 * Runs the main looper, with its clock, until [done] holds: the app's network answers arrive on
 * other threads and are posted back to the main looper.
 */
fun idleUntil(seconds: Long = 20, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (!done()) {
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }
}

/** The session account's products in the store, through the app's own product sync (GraphQL Products, then SyncTask). */
fun syncProducts() {
    val app = RuntimeEnvironment.getApplication() as ApplicationProvider
    val provider = app.session()!!
    var answer: HashMap<String, Any?>? = null
    app.controllerManager().getApplicationController()!!.syncGraphQLService(object : IApplicationCallback {
        override fun getSyncResult(result: Boolean, data: HashMap<String, Any?>) { answer = data }
    }, provider.id, app.apolloGRAPHQL(), provider.siteId, "true")
    idleUntil { answer != null }
    var done = false
    SyncTask(app, app.box(), ProgressBarDialog(app, 0), answer!!["body"] as ProductsQuery.Data, provider) { done = true }.execute()
    idleUntil { done }
}
