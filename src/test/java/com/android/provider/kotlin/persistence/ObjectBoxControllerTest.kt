package com.android.provider.kotlin.persistence

import com.android.provider.kotlin.logic.impl.IApplicationProvider
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.support.AppTestRunner
import com.android.provider.kotlin.view.common.Utils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class ObjectBoxControllerTest {

    @Test
    fun sessionSwitchesBetweenAccountsAndInventoryFollowsIt() {
        // The store as ApplicationProvider opens it: ObjectBoxController over the application context.
        val box = (RuntimeEnvironment.getApplication() as IApplicationProvider).box()
        val first = EProvider(email = "first@provider.test", token = "t1", tokenType = "Bearer")
        val second = EProvider(email = "second@provider.test", token = "t2", tokenType = "Bearer")
        box.getProvider().put(first, second)
        box.getProduct().put(product(first, 10L, Utils.STATUS_PUBLIC), product(first, 11L, Utils.STATUS_DISABLE),
            product(second, 20L, Utils.STATUS_PUBLIC))

        box.switchSession("first@provider.test")
        assertEquals("first@provider.test", box.session()!!.email)
        assertEquals(listOf(10L), box.inventoryPublic(box.session()!!.id).map { it.storeId })

        box.switchSession("second@provider.test")
        assertEquals("second@provider.test", box.session()!!.email)
        assertEquals(1, box.getProvider().all.count { it.session == true })
        assertEquals(listOf(20L), box.inventoryPublic(box.session()!!.id).map { it.storeId })
    }

    private fun product(owner: EProvider, storeId: Long, status: Int) =
        EProduct(storeId = storeId, serverStatus = status, updateAt = storeId).also { it.provider.target = owner }
}
