package com.android.provider.kotlin.jobs

import com.android.provider.kotlin.support.dialog
import com.android.provider.kotlin.support.texts
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.ComponentName
import android.content.IntentFilter
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.controller.ApplicationProvider
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.support.AppDriver
import com.android.provider.kotlin.support.AppTestRunner
import com.android.provider.kotlin.support.Backend
import com.android.provider.kotlin.support.idleUntil
import com.android.provider.kotlin.view.activity.LoginActivity
import com.android.provider.kotlin.view.activity.MainActivity
import com.android.provider.kotlin.view.activity.office.MyEarningsActivity
import com.android.provider.kotlin.view.widget.ProgressBarDialog
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer
import java.io.File
import java.time.Duration

@RunWith(AppTestRunner::class)
class SessionJobsTest {
    private val app get() = RuntimeEnvironment.getApplication() as ApplicationProvider
    private lateinit var backend: BackendServer

    @Before
    fun start() {
        backend = Backend.fresh()
    }

    private fun idle(millis: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
        (if (intent == null) Robolectric.buildActivity(type) else Robolectric.buildActivity(type, intent)).setup().get()

    /** The next activity that [activity] starts, waiting for it while the app works. */
    private fun started(activity: Activity, seconds: Long = 60): Intent {
        var next: Intent? = null
        idleUntil(seconds) { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    private fun login(activity: Activity, email: String, password: String) {
        activity.findViewById<EditText>(R.id.editUserName).setText(email)
        activity.findViewById<EditText>(R.id.editPassword).setText(password)
        activity.findViewById<Button>(R.id.btnLogin).performClick()
    }

    private fun drawer(main: MainActivity, item: Int) {
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        idle()
    }

    /** From [main]'s drawer, another account signs in on LoginActivity, which then closes. */
    private fun addAccount(main: MainActivity, email: String, password: String): LoginActivity {
        drawer(main, R.id.nav_login)
        val intent = started(main)
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        val login = open(LoginActivity::class.java, intent)
        login(login, email, password)
        idleUntil(60) { login.isFinishing }
        return login
    }

    /** Both accounts signed in from the app's start, the second one last, so that the session is 1001's; then Main again. */
    private fun bothAccounts(): MainActivity {
        addAccount(AppDriver().login(Backend.EMAIL_2, Backend.PASSWORD_2), Backend.EMAIL, Backend.PASSWORD)
        return open(MainActivity::class.java)
    }

    @Test
    fun j01LoginStoresTheSessionAndItsCataloguesThenOpensMain() {
        val login = open(LoginActivity::class.java)
        login(login, Backend.EMAIL, Backend.PASSWORD)
        assertEquals(MainActivity::class.java.name, started(login).component!!.className)
        val session = app.session()!!
        assertEquals(1001L, session.id)
        assertEquals("tok-provider-1001", session.token)
        assertEquals(45L, session.distributorId)
        assertTrue(app.box().getCategory().count() > 0)
        assertTrue(app.box().getProvince().count() > 0)
        assertTrue(app.box().getConservationKind().count() > 0)
    }

    @Test
    fun j01AnAccountStoredWithoutASiteGetsTheDefaultOneAtTheNextLogin() {
        app.box().getProvider().put(EProvider(id = 1001, email = Backend.EMAIL, siteId = 0)) // as an earlier build stored it
        AppDriver().login(Backend.EMAIL, Backend.PASSWORD)
        assertEquals(123, app.session()!!.siteId)
    }

    /** A mistake that the login screen's own checks catch: its toast, no request, no other screen. */
    private fun refused(email: String, password: String, message: Int) {
        val login = open(LoginActivity::class.java)
        login(login, email, password)
        assertEquals(login.getString(message), ShadowToast.getTextOfLatestToast())
        idle(2000)
        assertNull(shadowOf(login).nextStartedActivity)
        assertNull(app.session())
    }

    @Test
    fun j01AnEmptyEmailShowsItsMessageAndStaysOnLogin() = refused("", Backend.PASSWORD, R.string.username_empty)

    @Test
    fun j01AnEmptyPasswordShowsItsMessageAndStaysOnLogin() = refused(Backend.EMAIL, "", R.string.password_empty)

    @Test
    fun j01AMalformedEmailShowsItsMessageAndStaysOnLogin() = refused("proveedor1-at-example", Backend.PASSWORD, R.string.invalid_mail)

    @Test
    fun j01AWrongPasswordShowsItsMessageAndStaysOnLogin() {
        val login = open(LoginActivity::class.java)
        login(login, Backend.EMAIL, "Wrong999!")
        val message = login.getString(R.string.user_or_password_invalid)
        idleUntil(30) { texts(login.window.decorView).contains(message) }
        assertNull(shadowOf(login).nextStartedActivity)
        assertNull(app.session())
    }

    @Test
    fun j02SecondAccountFromTheDrawerReturnsToMain() {
        val login = addAccount(AppDriver().login(Backend.EMAIL, Backend.PASSWORD), Backend.EMAIL_2, Backend.PASSWORD_2)
        assertNull(shadowOf(login).nextStartedActivity)
        assertEquals(1002L, app.session()!!.id)
        assertEquals(listOf(1001L, 1002L), app.box().getAccounts().map { it.id })
        assertEquals(listOf(123, 123), app.box().getAccounts().map { it.siteId }) // the default site of json/site.json
    }

    @Test
    fun j03SwitchingAccountsMakesTheCountersFollow() {
        val main = bothAccounts()
        main.onOptionsItemSelected(org.robolectric.fakes.RoboMenuItem(R.id.item_sync))
        idleUntil(60) { app.box().getInventory(1001) > 0 && main.progressDialog == null }
        assertEquals("${app.box().getPublicInventory(1001)}/${app.box().getInventory(1001)}",
            main.findViewById<TextView>(R.id.txtProductPublicVsTotal).text.toString())
        main.spinnerMultipleAccount!!.setSelection(1)
        idleUntil { app.session()?.id == 1002L }
        idle()
        assertEquals("${app.box().getPublicInventory(1002)}/${app.box().getInventory(1002)}",
            main.findViewById<TextView>(R.id.txtProductPublicVsTotal).text.toString())
        assertEquals(app.box().getUpload(1002).toString(), main.findViewById<TextView>(R.id.txtProductUpload).text.toString())
    }

    @Test
    fun j04LogOutHandsTheSessionToTheNextAccount() {
        val main = bothAccounts()
        drawer(main, R.id.nav_closed_session)
        dialog { it.contains(main.getString(R.string.closed_session)) }.findViewById<View>(android.R.id.button1).performClick()
        idle()
        assertEquals(1002L, app.session()!!.id)
        assertEquals("", app.box().getProvider()[1001].token)
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun j04LogOutOfTheLastAccountOpensLogin() {
        val main = AppDriver().login(Backend.EMAIL, Backend.PASSWORD)
        idleUntil { main.findViewById<TextView>(R.id.txtProductUpload).text.isNotEmpty() }
        idleUntil { app.box().getUserInfo().count() > 0 } // the app's start-up user-info sync has run
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // and its delayed work after it
        drawer(main, R.id.nav_closed_session)
        dialog { it.contains(main.getString(R.string.closed_session)) }.findViewById<View>(android.R.id.button1).performClick()
        val intent = started(main)
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertNull(app.session())
    }

    @Test
    fun j05ForgotPasswordOpensTheBrowser() {
        val login = open(LoginActivity::class.java)
        login.findViewById<View>(R.id.forgotPassword).performClick()
        val intent = started(login)
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://apiprovider.provider.example/AccountSecurity/ForgotPassword", intent.dataString)
    }

    @Test
    fun j06RequestAnAccountOpensTheForm() {
        val login = open(LoginActivity::class.java)
        login.findViewById<View>(R.id.btnRegister).performClick()
        val intent = started(login)
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://docs.google.com/forms/d/e/YOUR_FORM_ID/viewform?usp=sf_link", intent.dataString)
    }

    @Test
    fun j07AnExpiredTokenClosesTheSessionAndOpensLogin() {
        AppDriver().login(Backend.EMAIL, Backend.PASSWORD)
        backend.expireToken("tok-provider-1001")
        val earnings = open(MyEarningsActivity::class.java)
        dialog { it.contains("Su sesión ha expirado") }.findViewById<View>(android.R.id.button1).performClick()
        val intent = started(earnings)
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertNull(app.session())
    }

    @Test
    fun j08HelpCopiesTheManualAndOffersItToAViewer() {
        val viewer = ComponentName("pdf.viewer", "pdf.viewer.View")
        shadowOf(app.packageManager).addActivityIfNotPresent(viewer)
        shadowOf(app.packageManager).addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW, "application/pdf").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        val login = open(LoginActivity::class.java)
        login.findViewById<View>(R.id.btnHelp).performClick()
        val intent = started(login)
        val copy = File(Environment.getExternalStorageDirectory(), "Provider_SM23/help/help-app-providers-sm23.pdf")
        assertEquals(app.assets.open("help/help-app-providers-sm23.pdf").use { it.readBytes().size }, copy.length().toInt())
        assertEquals("application/pdf", intent.type)
        assertEquals("com.android.provider.kotlin", intent.data!!.authority)
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }
}
