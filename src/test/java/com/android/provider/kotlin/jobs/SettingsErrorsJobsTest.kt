package com.android.provider.kotlin.jobs

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cat.ereza.customactivityoncrash.CustomActivityOnCrash
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.controller.ApplicationProvider
import com.android.provider.kotlin.logic.controller.ErrorController
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.persistence.domain.product.result.DProductInsert
import com.android.provider.kotlin.persistence.domain.product.result.DProductUpdate
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.support.AppDriver
import com.android.provider.kotlin.support.AppTestRunner
import com.android.provider.kotlin.support.Backend
import com.android.provider.kotlin.support.idleUntil
import com.android.provider.kotlin.view.activity.BaseActivity
import com.android.provider.kotlin.view.activity.LoginActivity
import com.android.provider.kotlin.view.activity.MainActivity
import com.android.provider.kotlin.view.activity.SplashScreenActivity
import com.android.provider.kotlin.view.activity.office.SalesSummaryActivity
import com.android.provider.kotlin.view.activity.other.AboutActivity
import com.android.provider.kotlin.view.activity.other.ApkActivity
import com.android.provider.kotlin.view.activity.other.CustomErrorActivity
import com.android.provider.kotlin.view.activity.other.FeedbackActivity
import com.android.provider.kotlin.view.common.Preferences
import com.android.provider.kotlin.view.common.Utils
import com.android.provider.kotlin.view.fragment.bottomsheet.AppSettingBottomSheet
import com.android.provider.kotlin.view.impl.IOnClick
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import java.security.Permission

/** Jobs J71-J74: the settings sheet, feedback, the crash screen and the central error dialogs. */
@RunWith(AppTestRunner::class)
class SettingsErrorsJobsTest {
    private val app get() = RuntimeEnvironment.getApplication() as ApplicationProvider
    private val backend = Backend.fresh()

    /** The app from its start, signed in on LoginActivity, with Main's start-up work run. */
    private fun signedIn(): MainActivity = AppDriver().run { login(Backend.EMAIL, Backend.PASSWORD).also { settle(1) } }

    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent ?: Intent(app, type)).setup().get()

    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity!!

    private fun drawer(main: MainActivity, item: Int) {
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun settingsSheet(main: MainActivity): AppSettingBottomSheet {
        drawer(main, R.id.nav_setting_app)
        return main.supportFragmentManager.findFragmentByTag("AppSettingBottomSheet") as AppSettingBottomSheet
    }

    private fun latestAlert(title: String): AlertDialog {
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).title == title && it.isShowing } == true }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    /** The dialog's OK: AlertDialog hands the click to its listener through the main looper. */
    private fun ok(dialog: AlertDialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** CustomActivityOnCrash ends the process (System.exit) after restart, close and send: stopped here. */
    private fun exitBlocked(run: () -> Unit) {
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkPermission(perm: Permission, context: Any?) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        try {
            run()
        } catch (e: SecurityException) {
        } finally {
            System.setSecurityManager(null)
        }
    }

    @Test
    fun j71SettingsSheetShowsTheAnnouncedVersionAndOpensApkAndAbout() {
        backend.setVersion("3.0.98")
        idleUntil { Preferences.getStringPreference(app, Utils.SERVER_SETTING, "")!!.isNotEmpty() } // the start's update check
        val main = signedIn()
        var sheet = settingsSheet(main)
        val banner = sheet.dialog!!.findViewById<TextView>(R.id.txtUpdateVersion)
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals(main.getString(R.string.avilable) + "3.0.98", banner.text.toString())
        sheet.dialog!!.findViewById<View>(R.id.btnApkSetting).performClick()
        assertEquals(ApkActivity::class.java.name, nextStarted().component!!.className)
        sheet = settingsSheet(main)
        sheet.dialog!!.findViewById<View>(R.id.btnAboutApp).performClick()
        val about = open(AboutActivity::class.java, nextStarted())
        assertTrue(about.findViewById<TextView>(R.id.txtFeatures).text.startsWith("Proveedores"))
    }

    @Test
    fun j71SettingsSyncRowDownloadsTheProducts() {
        val main = signedIn()
        settingsSheet(main).dialog!!.findViewById<View>(R.id.btnSyncForce).performClick()
        idleUntil(60) { app.box().getProduct().count() == 5L }
    }

    @Test
    fun j72FeedbackSendsAMailWithTheProviderAndComment() {
        val main = signedIn()
        drawer(main, R.id.nav_feedback)
        val feedback = open(FeedbackActivity::class.java, nextStarted())
        feedback.findViewById<EditText>(R.id.editFeedback).setText("Falta la categoría de limpieza")
        feedback.onOptionsItemSelected(RoboMenuItem(R.id.item_send))
        val mail = nextStarted()
        assertEquals(Intent.ACTION_VIEW, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
        val text = mail.data.toString()
        assertTrue(text, text.startsWith("mailto:" + main.getString(R.string.deployment_mail) + "?subject=" + main.getString(R.string.feedback)))
        assertTrue(text, text.endsWith("&body=Proveedor: " + app.session()!!.publicName + "\n\nFalta la categoría de limpieza"))
    }

    @Test
    fun j73CrashOpensTheErrorScreenWhichSendsRestartsAndCloses() {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        CustomActivityOnCrash.install(app) // what the library's CaocInitProvider does when the app starts on a device
        try {
            signedIn()
            exitBlocked { Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom J73")) }
            val crash = nextStarted()
            assertEquals(CustomErrorActivity::class.java.name, crash.component!!.className)
            var screen = open(CustomErrorActivity::class.java, crash)
            exitBlocked { screen.findViewById<View>(R.id.sendButton).performClick() }
            val mail = nextStarted().data.toString()
            assertTrue(mail, mail.startsWith("mailto:" + screen.getString(R.string.deployment_mail)))
            assertTrue(mail, mail.contains("Sesión activa: " + Backend.EMAIL) && mail.contains("boom J73"))
            assertTrue(screen.isFinishing)
            screen = open(CustomErrorActivity::class.java, crash)
            exitBlocked { screen.findViewById<View>(R.id.restart_button).performClick() }
            assertEquals(SplashScreenActivity::class.java.name, nextStarted().component!!.className)
            screen = open(CustomErrorActivity::class.java, crash)
            exitBlocked { screen.findViewById<View>(R.id.closeButton).performClick() }
            assertTrue(screen.isFinishing)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
    }

    @Test
    fun j74UpgradeAnswerFromTheBackEndShowsItsDialogAndOpensApk() {
        signedIn()
        backend.setVersion("3.0.98")
        backend.setMinVersion("3.0.98") // the app sends version 3097
        open(SalesSummaryActivity::class.java)
        val dialog = latestAlert("Actualize su versión.")
        assertEquals(app.getString(R.string.old_app_message, "3.0.98"), shadowOf(dialog).message.toString())
        ok(dialog)
        assertEquals(ApkActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun j74ExpiredTokenShowsSessionExpiredAndGoesToLogin() {
        signedIn()
        backend.expireToken("tok-provider-1001")
        open(SalesSummaryActivity::class.java)
        ok(latestAlert("Su sesión ha expirado!!!"))
        assertNull(app.session())
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun j74ServiceFailuresFromTheBackEndReachTheirDialogs() {
        val screen: BaseActivity = signedIn()
        val service = app.controllerManager().getApplicationController()!!
        fun fail(request: (IApplicationCallback) -> Unit): HashMap<String, Any?> {
            var answer: HashMap<String, Any?>? = null
            request(object : IApplicationCallback {
                override fun getSyncResult(result: Boolean, data: HashMap<String, Any?>) { answer = data }
            })
            idleUntil { answer != null }
            return answer!!
        }
        // 500 naming the provinces' foreign key: the province message
        screen.tryError(fail { service.updateProductService(it, DProductUpdate(idProduct = 101, provinces = "999"), app.token(), 1) }, null, screen)
        assertEquals("Las provincias estan incorrectas, verifique sus identificadores.", shadowOf(latestAlert(app.getString(R.string.app_name))).message)
        // 400: empty attributes
        screen.tryError(fail { service.updateProductService(it, DProductUpdate(idProduct = 101, category = 999999), app.token(), 1) }, null, screen)
        assertEquals("Hay atributos que se encuentran vacio!!!", shadowOf(latestAlert("Error perfil del producto.")).message)
        // 303: the product exists; "Remplazar" replaces the local copy with the store's profile
        app.box().getProduct().put(EProduct(storeId = 101, stock = 0).also { it.provider.targetId = 1001 })
        var refreshed: Any? = null
        screen.tryError(fail { service.addProductService(it, DProductInsert(spanishName = "Arroz", idCategory = 10, codeProduct = "7501000000101"),
            app.token(), 1) }, object : IOnClick { override fun click(param: Any) { refreshed = param } }, screen)
        latestAlert("Producto duplicado.").getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idleUntil(30) { refreshed == "refresh" }
        assertEquals(40, app.box().getProduct().all.single { it.storeId == 101L }.stock)
        // 404: the network error sheet
        screen.tryError(fail { service.retrieveLastLogChange(it, app.token(), 999999L) }, null, screen)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(screen.supportFragmentManager.findFragmentByTag("NetworkErrorBottomSheet") != null)
    }

    @Test
    fun j74ErrorControllerUpgradeDialogAnswersItsCallback() {
        val screen = signedIn()
        var answered: Any? = null
        ErrorController().parserError(426, screen, app.getString(R.string.old_app_message, "3.0.98"),
            object : com.android.provider.kotlin.view.impl.ICallback { override fun callback(any: Any?) { answered = any } })
        ok(latestAlert("Versión obsoleta."))
        assertEquals("yes", answered)
    }
}
