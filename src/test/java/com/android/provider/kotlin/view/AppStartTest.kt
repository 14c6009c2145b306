package com.android.provider.kotlin.view

import android.widget.TextView
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationProvider
import com.android.provider.kotlin.support.AppDriver
import com.android.provider.kotlin.support.AppTestRunner
import com.android.provider.kotlin.support.Backend
import com.android.provider.kotlin.view.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class AppStartTest {
    private val app get() = RuntimeEnvironment.getApplication() as IApplicationProvider
    private lateinit var driver: AppDriver

    @Before
    fun start() {
        Backend.fresh()
        driver = AppDriver()
    }

    @Test
    fun launcherReachesLoginWithSitesAndProvincesStored() {
        driver.launch()
        driver.follow { it is LoginActivity }
        driver.follow { app.box().getProvince().count() == 16L && app.box().getSite().count() > 0 }
    }

    @Test
    fun loginWithASeededAccountReachesMainWithItsCounters() {
        val main = driver.login(Backend.EMAIL, Backend.PASSWORD)
        driver.settle(2)
        val session = app.session()!!
        assertEquals(Backend.EMAIL, session.email)
        val box = app.box()
        assertEquals("${box.getPublicInventory(session.id)}/${box.getInventory(session.id)}",
            main.findViewById<TextView>(R.id.txtProductPublicVsTotal).text.toString())
        assertEquals(box.getUpload(session.id).toString(), main.findViewById<TextView>(R.id.txtProductUpload).text.toString())
        assertTrue(driver.texts(main).isNotEmpty())
    }
}
