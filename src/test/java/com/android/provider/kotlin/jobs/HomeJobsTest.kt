package com.android.provider.kotlin.jobs

import com.android.provider.kotlin.support.dialog
import com.android.provider.kotlin.support.texts
import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.android.provider.kotlin.DispatchQuery
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.controller.ApplicationProvider
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.sync.DispatchTask
import com.android.provider.kotlin.support.AppDriver
import com.android.provider.kotlin.support.AppTestRunner
import com.android.provider.kotlin.support.Backend
import com.android.provider.kotlin.support.idleUntil
import com.android.provider.kotlin.view.activity.MainActivity
import com.android.provider.kotlin.view.activity.other.ScannerBarActivity
import com.android.provider.kotlin.view.activity.product.ProductDetailActivity
import com.android.provider.kotlin.view.widget.ProgressBarDialog
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonParser
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer
import java.time.Duration

@RunWith(AppTestRunner::class)
class HomeJobsTest {
    private val app get() = RuntimeEnvironment.getApplication() as ApplicationProvider
    private lateinit var server: BackendServer

    @Before
    fun start() {
        server = Backend.fresh()
        AppDriver().login(Backend.EMAIL, Backend.PASSWORD) // from the app's start, as its user signs in
    }

    private fun idle(millis: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle(1000) }

    /** The toolbar's full sync, as the user starts it. */
    private fun sync(main: MainActivity) {
        main.onOptionsItemSelected(RoboMenuItem(R.id.item_sync))
        idleUntil(60) { app.box().getInventory(1001) > 0 && main.progressDialog == null }
    }

    /** The open dispatches as the app's dispatch sync stores them. */
    private fun syncDispatch() {
        var data: HashMap<String, Any?>? = null
        app.controllerManager().getApplicationController()!!.dispatchGraphQLService(object : IApplicationCallback {
            override fun getSyncResult(result: Boolean, data2: HashMap<String, Any?>) { data = data2 }
        }, 1001, app.apolloGRAPHQL())
        idleUntil { data != null }
        var done = false
        DispatchTask(app, null, app.box(), { done = true }, app.session()!!, (data!!["body"] as DispatchQuery.Data).sync!!, 0).execute()
        idleUntil { done }
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun j09DashboardCountersMatchTheStore() {
        sync(main())
        syncDispatch()
        val main = main()
        val box = app.box()
        assertEquals(box.getUpload(1001).toString(), text(main, R.id.txtProductUpload))
        assertEquals("${box.getPublicInventory(1001)}/${box.getInventory(1001)}", text(main, R.id.txtProductPublicVsTotal))
        assertEquals("${box.getPublicSales(1001)}/${box.getSales(1001)}", text(main, R.id.txtSales))
        assertEquals(box.getOffers(1001).toString(), text(main, R.id.txtOffers))
        assertTrue(box.dispatchGroup(1001).isNotEmpty())
        assertEquals(box.dispatchGroup(1001).size.toString(), text(main, R.id.txtDispatch))
        assertTrue(text(main, R.id.textEndDate).startsWith(main.getString(R.string.last_sync_up)))
    }

    @Test
    fun j10ToolbarSyncStoresTheAccountsProductsWithTheirChildren() {
        val main = main()
        sync(main)
        val products = app.box().getProduct().all
        assertEquals(setOf(101L, 102L, 103L, 104L, 106L), products.map { it.storeId }.toSet())
        assertTrue(products.all { it.provider.targetId == 1001L })
        val combo = products.single { it.storeId == 104L }
        assertEquals(2, combo.modules.size)
        assertTrue(app.session()!!.syncDate > System.currentTimeMillis() / 1000 - 600)
        assertEquals("${app.box().getPublicInventory(1001)}/${app.box().getInventory(1001)}", text(main, R.id.txtProductPublicVsTotal))
    }

    @Test
    fun j11AutoDispatchShowsThePendingCount() {
        val main = main()
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_auto_dispatch, 0)
        // 5001 is dispatched now, 5002 was waiting
        dialog { it.contains("AutoDespacho") && it.contains("Hay 2 pedidos pendientes de envío.") }
        val order = JsonParser.parseString(server.snapshot()).asJsonObject.getAsJsonArray("orders")
            .map { it.asJsonObject }.single { it["id"].asInt == 5001 }
        assertEquals("OrdenadoSuDespacho", order["status"].asString)
    }

    @Test
    fun j12OrderStatusIsShownAndStored() {
        syncDispatch()
        val main = main()
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.action_status_order, 0)
        val ask = dialog { it.contains("Actualizar estado de orden") }
        ask.findViewById<EditText>(R.id.input).setText("5002")
        ask.findViewById<View>(android.R.id.button1).performClick()
        val answer = dialog { it.contains("Orden: 5002") }
        assertTrue(texts(answer.window!!.decorView).contains("Estado: Ordenado su despacho"))
        answer.findViewById<View>(android.R.id.button1).performClick()
        idle()
        assertEquals(3, app.box().getOrder().all.single { it.orderId == 5002L }.status)
    }

    @Test
    fun j12AnOrderNumberWithLettersIsRefusedWithItsMessage() {
        val main = main()
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.action_status_order, 0)
        val ask = dialog { it.contains("Actualizar estado de orden") }
        ask.findViewById<EditText>(R.id.input).setText("50o2")
        ask.findViewById<View>(android.R.id.button1).performClick()
        idle()
        assertEquals("Verifique que el ID de la orden sea el correcto.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun j13AScannedCodeOpensThatProductsDetail() {
        val main = main()
        sync(main)
        val product = app.box().getProduct().all.single { it.storeId == 103L }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        main.onOptionsItemSelected(RoboMenuItem(R.id.action_scan))
        var next: Intent? = null
        idleUntil {
            shadowOf(main).nextStartedActivity?.let {
                if (it.component?.className == ScannerBarActivity::class.java.name) next = it
                else Robolectric.buildActivity(Class.forName(it.component!!.className).asSubclass(Activity::class.java), it).setup()
            }
            next != null
        }
        val scanner = Robolectric.buildActivity(ScannerBarActivity::class.java, next).setup().get()
        scanner.handleResult(Result(product.barCode, null, null, BarcodeFormat.EAN_13))
        assertTrue(scanner.isFinishing)
        shadowOf(main).receiveResult(next!!, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        val detail = shadowOf(main).nextStartedActivity
        assertEquals(ProductDetailActivity::class.java.name, detail.component!!.className)
        val screen = Robolectric.buildActivity(ProductDetailActivity::class.java, detail).setup().get()
        idle(1000)
        assertEquals(product.id, screen.p!!.id)
        assertEquals(103L, screen.p!!.storeId)
    }
}
