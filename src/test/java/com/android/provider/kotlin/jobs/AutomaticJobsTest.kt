package com.android.provider.kotlin.jobs

import android.app.NotificationManager
import android.content.Context
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.controller.ApplicationProvider
import com.android.provider.kotlin.persistence.domain.common.DApk
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.support.AppDriver
import com.android.provider.kotlin.support.AppTestRunner
import com.android.provider.kotlin.support.Backend
import com.android.provider.kotlin.support.idleUntil
import com.android.provider.kotlin.view.activity.MainActivity
import com.android.provider.kotlin.view.activity.other.ApkActivity
import com.android.provider.kotlin.view.activity.product.ProductListActivity
import com.android.provider.kotlin.view.common.Preferences
import com.android.provider.kotlin.view.common.Utils
import com.google.gson.Gson
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import java.io.File

/** Jobs J75-J78: what the app runs by itself (update check, device registration, price wipe, notifications). */
@RunWith(AppTestRunner::class)
class AutomaticJobsTest {
    private val app get() = RuntimeEnvironment.getApplication() as ApplicationProvider
    private val backend = Backend.fresh()

    /** An account that an earlier start left signed in, with the prices that it showed then. */
    private fun session(id: Long, email: String) =
        app.box().getProvider().put(EProvider(id = id, email = email, token = "tok-provider-$id", tokenType = "bearer",
            session = true, siteId = 123, showPrice = true))

    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun j75NewerVersionIsStoredShownAndDownloaded() {
        backend.setVersion("3.0.98")
        val driver = AppDriver()
        driver.login(Backend.EMAIL, Backend.PASSWORD)
        val main = driver.follow(60) { it is MainActivity && find(it.window.decorView, "Actualizar") != null }
        val stored = Gson().fromJson(Preferences.getStringPreference(app, Utils.SERVER_SETTING, ""), DApk::class.java)
        assertEquals("3.0.98", stored.version)
        find(main.window.decorView, "Actualizar")!!.performClick()
        val apk = driver.follow { it is ApkActivity }
        assertEquals(apk.getString(R.string.version_available) + "3.0.98", apk.findViewById<TextView>(R.id.textApkVersion).text.toString())
        apk.findViewById<Button>(R.id.btnApkDownload).performClick()
        val file = File(apk.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), ApkActivity.APK_NAME)
        idleUntil { file.length() > 0 }
        assertEquals("APK Provider SM23 3.0.98", file.readText())
    }

    @Test
    fun j76MainRegistersTheDeviceWithTheBackEnd() {
        AppDriver().login(Backend.EMAIL, Backend.PASSWORD)
        val devices = { JsonParser.parseString(backend.snapshot()).asJsonObject.getAsJsonArray("devices") }
        idleUntil { devices().size() > 0 }
        val device = devices()[0].asJsonObject
        assertEquals(Backend.EMAIL, device["email"].asString)
        assertEquals(Utils.getVersionApp(app), device["version"].asString)
        assertEquals("217", device["buildVersion"].asString)
    }

    @Test
    fun j77AccountWithHiddenPricesHasItsStoredPricesWipedAtStart() {
        session(1002, Backend.EMAIL_2)
        for (id in 201L..203L) app.box().getProduct().put(EProduct(storeId = id, price = 2.5, priceReference = 2.0, salePrice = 3.5,
            referenceSalePrice = 3.0).also { it.provider.targetId = 1002 })
        val driver = AppDriver()
        driver.launch()
        driver.follow(60) { it is MainActivity && !app.session()!!.showPrice &&
            app.box().getProduct().all.all { p -> p.price == 0.0 && p.priceReference == 0.0 && p.salePrice == 0.0 && p.referenceSalePrice == 0.0 } }
    }

    @Test
    fun j78SyncPostsTheSoldOutNotification() {
        val main = AppDriver().login(Backend.EMAIL, Backend.PASSWORD)
        main.onOptionsItemSelected(RoboMenuItem(R.id.item_sync))
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        idleUntil(60) { manager.allNotifications.any { shadowOf(it).contentTitle == "Producto Agotado" } }
        val soldOut = manager.allNotifications.single { shadowOf(it).contentTitle == "Producto Agotado" }
        val opens = shadowOf(soldOut.contentIntent).savedIntent
        assertEquals(ProductListActivity::class.java.name, opens.component!!.className)
        val ids = opens.getIntegerArrayListExtra("values")!!.map { app.box().getProduct().get(it.toLong()).storeId }
        assertEquals(listOf(102L), ids)
    }
}
