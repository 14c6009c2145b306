package com.android.provider.kotlin

import com.android.provider.kotlin.support.AppDriver
import com.android.provider.kotlin.support.AppTestRunner
import com.android.provider.kotlin.support.Backend
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File

/**
 * Starts the app on Robolectric with the back end replacement running (see the README):
 *     mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dapp.account=e-mail:password]
 * It prints each screen reached and writes a PNG of it under target/screens/. With no session it stops on
 * LoginActivity; given a seeded account it logs in there and goes on to MainActivity.
 */
@RunWith(AppTestRunner::class)
class AppStart {
    @Test
    fun run() {
        Backend.fresh()
        val driver = AppDriver(File("target/screens"))
        val account = System.getProperty("app.account")?.takeIf { it.contains(":") }
        if (account == null) {
            driver.launch()
            driver.follow { it.javaClass.simpleName == "LoginActivity" }
            return
        }
        driver.login(account.substringBefore(":"), account.substringAfter(":"))
        driver.settle(3)
    }
}
