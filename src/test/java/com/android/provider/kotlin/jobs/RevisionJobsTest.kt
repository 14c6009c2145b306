package com.android.provider.kotlin.jobs

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.controller.ApplicationProvider
import com.android.provider.kotlin.support.AppDriver
import com.android.provider.kotlin.support.AppTestRunner
import com.android.provider.kotlin.support.Backend
import com.android.provider.kotlin.support.idleUntil
import com.android.provider.kotlin.support.syncProducts
import com.android.provider.kotlin.view.activity.office.SalesActivity
import com.android.provider.kotlin.view.activity.product.ProductDetailActivity
import com.android.provider.kotlin.view.activity.product.log.PendingRevisionActivity
import com.android.provider.kotlin.view.activity.product.log.ProductLogChangeActivity
import com.android.provider.kotlin.view.activity.product.log.ProductLogDetailActivity
import com.android.provider.kotlin.view.common.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL
import java.util.Calendar

/** Jobs J44 to J47: the pending revisions, their background pull, a product's change history and a change's detail. */
@RunWith(AppTestRunner::class)
class RevisionJobsTest {
    private lateinit var app: ApplicationProvider

    @Before
    fun setUp() {
        Backend.fresh()
        app = RuntimeEnvironment.getApplication() as ApplicationProvider
        AppDriver().login(Backend.EMAIL, Backend.PASSWORD) // from the app's start; the login stores the categories
        syncProducts()
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get()

    private fun list(activity: Activity, id: Int): RecyclerView = activity.findViewById<RecyclerView>(id).apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    private fun rows(activity: Activity, id: Int): Int = activity.findViewById<RecyclerView>(id).adapter?.itemCount ?: -1

    private fun search(activity: Activity, text: String) {
        val field = activity.javaClass.getDeclaredField("searchView").apply { isAccessible = true }
        (field.get(activity) as SearchView).setQuery(text, false)
    }

    private fun stored() = app.box().getLogChange().all.joinToString { "${it.id}/${it.storeId}/${it.created}" }

    private fun next(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    /** Picks a range in the two VMultipleCalendarSelected pickers ("Desde", then "Hasta"), days from today. */
    private fun pickRange(fromDays: Int, toDays: Int) {
        for (days in listOf(fromDays, toDays)) {
            val picker = ShadowDialog.getShownDialogs().last { it is DatePickerDialog && it.isShowing } as DatePickerDialog
            val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }
            picker.updateDate(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun pendingRevisionsSyncListsSearchesAndOpensTheProduct() {
        val screen = open(PendingRevisionActivity::class.java)
        screen.onOptionsItemSelected(RoboMenuItem(R.id.item_sync))
        idleUntil { rows(screen, R.id.recyclerViewChangeHistory) == 1 }
        assertEquals(listOf(103L), app.box().pendingLogs(1001).map { it.storeId })

        search(screen, "Serrano")
        assertEquals(1, rows(screen, R.id.recyclerViewChangeHistory))
        search(screen, "arroz")
        assertEquals(0, rows(screen, R.id.recyclerViewChangeHistory))
        search(screen, "")

        list(screen, R.id.recyclerViewChangeHistory).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = next(screen)
        assertEquals(ProductDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(app.box().productByStoreId(103)!!.id, detail.getLongExtra("id", -1))
    }

    @Test
    fun salesScreenPullsThePendingLogDetailsIntoTheStore() {
        assertNull(app.box().productLog(103))
        val sales = open(SalesActivity::class.java)
        idleUntil { app.box().productLog(103) != null }
        idleUntil { sales.findViewById<TextView>(R.id.textPendingValue).text.toString() == "1" }
        assertEquals("Serrano", app.box().productLog(103)!!.brand)
        assertEquals(app.box().productByStoreId(103)!!.id, app.box().getLogChange().get(3).product.targetId)
    }

    @Test
    fun changeHistoryListsTheRangeAndSearches() {
        val product = open(ProductDetailActivity::class.java, Intent().putExtra("id", app.box().productByStoreId(101)!!.id))
        idleUntil { product.p != null }
        product.onOptionsItemSelected(RoboMenuItem(R.id.item_change_history))
        val history = open(ProductLogChangeActivity::class.java, next(product))
        idleUntil { rows(history, R.id.recycleViewLogChange) >= 0 }
        assertEquals(stored(), 2, rows(history, R.id.recycleViewLogChange))   // logs 1 and 2, the last 7 days

        search(history, "cantidad")
        assertEquals(1, rows(history, R.id.recycleViewLogChange))
        search(history, "")

        history.onOptionsItemSelected(RoboMenuItem(R.id.action_date))
        pickRange(-4, 0)
        idleUntil { rows(history, R.id.recycleViewLogChange) == 1 }   // only log 2, three days ago
        assertEquals(2L, app.box().historyLogChangeByProduct(101, Utils.startDate(Utils.endDay(-4, java.util.Date())), Utils.endDate(java.util.Date())).single().id)
    }

    @Test
    fun changeDetailShowsTheDifferencesAndTheDistribution() {
        // the brand edited on the phone since: the logged one differs
        app.box().getProduct().put(app.box().productByStoreId(102)!!.apply { brand = "Otra marca" })
        val history = open(ProductLogChangeActivity::class.java, Intent().putExtra(ProductLogChangeActivity.PRODUCT_ID, 102L))
        idleUntil { rows(history, R.id.recycleViewLogChange) >= 0 }
        history.onOptionsItemSelected(RoboMenuItem(R.id.action_date))
        pickRange(-8, 0)
        idleUntil { rows(history, R.id.recycleViewLogChange) == 1 }   // log 4, seven days ago
        list(history, R.id.recycleViewLogChange).findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val detail = open(ProductLogDetailActivity::class.java, next(history))
        idleUntil { detail.pLog != null }
        assertEquals("Aceite de girasol 1 L", detail.findViewById<TextView>(R.id.textProductNameProvider).text.toString())
        assertEquals("Girasol", detail.findViewById<TextView>(R.id.textLogProductBrand).text.toString())
        assertEquals("El mejor aceite del mundo.", detail.findViewById<TextView>(R.id.textLogProductDescription).text.toString())

        detail.findViewById<View>(R.id.btnProductShipping).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNotNull((detail as AppCompatActivity).supportFragmentManager.findFragmentByTag("DistributionBottomSheet"))
    }

    @Test
    fun changeDetailOfAComboOpensItsComboSheet() {
        // a price change of the combo 104 made on the back end: a change-log entry of today
        val put = URL("http://127.0.0.1:18080/api/priceCut").openConnection() as HttpURLConnection
        put.requestMethod = "PUT"
        put.doOutput = true
        put.setRequestProperty("Authorization", "bearer tok-provider-1001")
        put.setRequestProperty("Content-Type", "application/json")
        put.outputStream.use { it.write("""{"ProductId":104,"Price":12.0}""".toByteArray()) }
        assertEquals(200, put.responseCode)

        val history = open(ProductLogChangeActivity::class.java, Intent().putExtra(ProductLogChangeActivity.PRODUCT_ID, 104L))
        idleUntil { rows(history, R.id.recycleViewLogChange) == 1 }
        list(history, R.id.recycleViewLogChange).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = open(ProductLogDetailActivity::class.java, next(history))
        idleUntil { detail.findViewById<TextView>(R.id.textProductType).text.toString() == "Combo" }

        detail.findViewById<View>(R.id.btnProductCombos).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNotNull((detail as AppCompatActivity).supportFragmentManager.findFragmentByTag("ModuleBottomSheet"))
    }
}
