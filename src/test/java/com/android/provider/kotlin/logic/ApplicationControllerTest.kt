package com.android.provider.kotlin.logic

import com.android.provider.kotlin.DispatchQuery
import com.android.provider.kotlin.ProductsQuery
import com.android.provider.kotlin.logic.controller.ApplicationProvider
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.impl.IApplicationController
import com.android.provider.kotlin.logic.sync.DispatchTask
import com.android.provider.kotlin.logic.sync.SyncTask
import com.android.provider.kotlin.persistence.domain.common.DLogin
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.support.AppTestRunner
import com.android.provider.kotlin.support.Backend
import com.android.provider.kotlin.support.idleUntil
import com.android.provider.kotlin.view.widget.ProgressBarDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class ApplicationControllerTest {
    private lateinit var app: ApplicationProvider
    private lateinit var service: IApplicationController

    @Before
    fun setUp() {
        Backend.fresh()
        app = RuntimeEnvironment.getApplication() as ApplicationProvider
        service = app.controllerManager().getApplicationController()!!
    }

    private fun call(request: (IApplicationCallback) -> Unit): Pair<Boolean, HashMap<String, Any?>> {
        var answer: Pair<Boolean, HashMap<String, Any?>>? = null
        request(object : IApplicationCallback {
            override fun getSyncResult(result: Boolean, data: HashMap<String, Any?>) {
                answer = result to data
            }
        })
        idleUntil { answer != null }
        return answer!!
    }

    /** The seeded account as LoginActivity stores it: the session provider with its token. */
    private fun session(): EProvider {
        val provider = EProvider(id = 1001, email = Backend.EMAIL, token = "tok-provider-1001", tokenType = "bearer",
            session = true, siteId = 123, showPrice = true)
        app.box().getProvider().put(provider)
        return provider
    }

    @Test
    fun loginWithASeededAccountAnswersItsToken() {
        val (ok, data) = call { service.loginService(it, Backend.EMAIL, Backend.PASSWORD) }
        assertTrue(ok)
        val login = data["body"] as DLogin
        assertEquals("tok-provider-1001", login.accessToken)
        assertEquals("1001", login.provider.toString())
    }

    @Test
    fun loginWithAWrongPasswordIsRefused() {
        val (ok, data) = call { service.loginService(it, Backend.EMAIL, "wrong") }
        assertFalse(ok)
        assertEquals(400, data["code"])
    }

    @Test
    fun productSyncFillsTheStoreWithTheAccountsProducts() {
        val provider = session()
        val (ok, data) = call { service.syncGraphQLService(it, provider.id, app.apolloGRAPHQL(), provider.siteId, "true") }
        assertTrue(data.toString(), ok)
        var done = false
        SyncTask(app, app.box(), ProgressBarDialog(app, 0), data["body"] as ProductsQuery.Data, provider) { done = true }.execute()
        idleUntil { done }
        val stored = app.box().getProduct().all
        // the account's active products (105 is deactivated)
        assertEquals(setOf(101L, 102L, 103L, 104L, 106L), stored.map { it.storeId }.toSet())
        assertTrue(stored.all { it.provider.targetId == 1001L })
    }

    @Test
    fun dispatchFetchStoresTheOpenDispatchOrders() {
        val provider = session()
        val (ok, data) = call { service.dispatchGraphQLService(it, provider.id, app.apolloGRAPHQL()) }
        assertTrue(data.toString(), ok)
        val orders = (data["body"] as DispatchQuery.Data).sync!!
        assertTrue(orders.isNotEmpty())
        var done = false
        DispatchTask(app, null, app.box(), { done = true }, provider, orders, 0).execute()
        idleUntil { done }
        assertEquals(orders.size, app.box().getOrder().count().toInt())
    }

    @Test
    fun stockChangeIsSeenByALaterSync() {
        val provider = session()
        val (ok, _) = call { service.updateStockService(it, app.token(), 33, 101, provider.siteId) } // a delta on 40
        assertTrue(ok)
        val (synced, data) = call { service.syncGraphQLService(it, provider.id, app.apolloGRAPHQL(), provider.siteId, "true") }
        assertTrue(synced)
        val rice = (data["body"] as ProductsQuery.Data).products!!.single { it!!.id == 101 }!!
        assertEquals(73, rice.available_quantity)
    }
}
