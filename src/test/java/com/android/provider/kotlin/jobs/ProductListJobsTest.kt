package com.android.provider.kotlin.jobs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.controller.ApplicationProvider
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.support.AppDriver
import com.android.provider.kotlin.support.AppTestRunner
import com.android.provider.kotlin.support.Backend
import com.android.provider.kotlin.support.idleUntil
import com.android.provider.kotlin.support.syncProducts
import com.android.provider.kotlin.view.activity.office.ViewReportActivity
import com.android.provider.kotlin.view.activity.product.ProductListActivity
import com.android.provider.kotlin.view.adapter.product.UpMultipleAmountAdapter
import com.android.provider.kotlin.view.fragment.bottomsheet.MenuBottomSheet
import com.android.provider.kotlin.view.widget.PriceDialog
import com.android.provider.kotlin.view.widget.ProgressBarDialog
import com.android.provider.kotlin.view.widget.StockDialog
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/** What the product jobs share: a logged-in, synced account, its products, dialogs and the back end's state. */
internal object ProductJobs {
    val app get() = RuntimeEnvironment.getApplication() as ApplicationProvider

    /** The account signed in from the app's start on LoginActivity, then its products through the app's own sync. */
    fun login(email: String = Backend.EMAIL, password: String = Backend.PASSWORD): EProvider {
        AppDriver().login(email, password)
        syncProducts()
        return app.session()!!
    }

    fun product(storeId: Long): EProduct = app.box().getProduct().all.single { it.storeId == storeId }

    fun remote(server: BackendServer, id: Int): JsonObject =
        JsonParser.parseString(server.snapshot()).asJsonObject.getAsJsonArray("products")
            .map { it.asJsonObject }.single { it["id"].asInt == id }

    fun idle(millis: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** The dialog on top that is not the progress bar. */
    fun dialog(): Dialog = ShadowDialog.getShownDialogs().last { it.isShowing && it !is ProgressBarDialog }

    fun waitDialog(seconds: Long = 20, match: (String) -> Boolean): Dialog = com.android.provider.kotlin.support.dialog(seconds, match)

    fun texts(d: Dialog): String = texts(d.window!!.decorView).joinToString("\n")

    fun texts(view: View): List<String> = com.android.provider.kotlin.support.texts(view).filter { it.isNotBlank() }

    fun press(d: Dialog, button: Int = android.R.id.button1) {
        d.findViewById<View>(button).performClick(); idle()
    }

    /** The clickable view that holds [text] under [root]. */
    fun clickText(root: View, text: String) {
        fun find(v: View): View? = when {
            v is TextView && v.text?.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        var v: View? = find(root) ?: throw AssertionError("no '$text' shown")
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick(); idle()
    }

    fun menuSheet(activity: AppCompatActivity, tag: String = "MenuListBottomSheet"): Dialog {
        idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag(tag) as com.google.android.material.bottomsheet.BottomSheetDialogFragment
        val d = sheet.dialog!!
        d.window!!.decorView.let { it.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST)); it.layout(0, 0, 480, it.measuredHeight) }
        return d
    }
}

@RunWith(AppTestRunner::class)
class ProductListJobsTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = Backend.fresh()
        ProductJobs.login()
    }

    private fun list(mode: Int): ProductListActivity {
        val intent = Intent(ProductJobs.app, ProductListActivity::class.java).putExtra(ProductListActivity.ACTION_LIST, mode)
        val activity = Robolectric.buildActivity(ProductListActivity::class.java, intent).setup().get()
        ProductJobs.idle()
        return activity
    }

    private fun rows(activity: Activity): RecyclerView = activity.findViewById<RecyclerView>(R.id.recycleViewProducts).also {
        it.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        it.layout(0, 0, 480, 8000)
    }

    private fun names(): Map<String, Long> = ProductJobs.app.box().getProduct().all.associate { it.productName!! to it.storeId }

    private fun idOf(row: View): Long? = names()[row.findViewById<TextView>(R.id.textProductName)?.text?.toString()]

    private fun shownIds(activity: Activity): Set<Long> = rows(activity).let { r ->
        (0 until r.childCount).mapNotNull { idOf(r.getChildAt(it)) }.toSet()
    }

    private fun row(activity: Activity, storeId: Long): View = rows(activity).let { r ->
        (0 until r.childCount).map { r.getChildAt(it) }.singleOrNull { idOf(it) == storeId }
            ?: throw AssertionError("no row for $storeId among " + (0 until r.childCount).map { ProductJobs.texts(r.getChildAt(it)) })
    }

    private fun moreAction(activity: ProductListActivity, title: String) {
        activity.onOptionsItemSelected(org.robolectric.fakes.RoboMenuItem(R.id.item_more_action))
        ProductJobs.clickText(ProductJobs.menuSheet(activity).window!!.decorView, title)
    }

    @Test
    fun j24ListsOpenInEveryModeWithChipsSearchAndSort() {
        for (mode in listOf(0, 1, 2, 3, 4, 5, 6, 7, 12, 31, 41, 51, 61, 91)) list(mode)
        val activity = list(ProductListActivity.PRODUCT_ALL)
        assertEquals(setOf(101L, 102L, 103L, 106L), shownIds(activity)) // the inventory leaves the combo out
        // a category chip keeps that category's products
        val chips = activity.findViewById<RecyclerView>(R.id.recycleViewCategoryFilter)
        chips.measure(0, 0); chips.layout(0, 0, 2000, 200)
        chips.getChildAt(1).performClick(); ProductJobs.idle()
        assertTrue(shownIds(activity).size in 1..3)
        val category = ProductJobs.app.box().getProduct().get(ProductJobs.product(shownIds(activity).first()).id).category.targetId
        assertTrue(shownIds(activity).all { ProductJobs.product(it).category.targetId == category })
        // the search, over everything again
        com.android.provider.kotlin.view.common.Preferences.saveLongPreference(activity, com.android.provider.kotlin.view.common.Utils.SELECTED_FILTER_CATEGORY, -1L)
        val search = activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.findItem(R.id.item_search).actionView as SearchView
        search.setQuery("arroz", false); ProductJobs.idle()
        assertEquals(setOf(101L), shownIds(activity))
        search.setQuery("", false); ProductJobs.idle()
        // the sort dialog: by stock, descending
        moreAction(activity, "Filtros")
        val sortDialog = ProductJobs.dialog() as androidx.appcompat.app.AlertDialog
        sortDialog.listView.performItemClick(null, 6, 6)
        ProductJobs.press(sortDialog, android.R.id.button2)
        assertEquals(101L, idOf(rows(activity).getChildAt(0))) // stock 40, the most
    }

    @Test
    fun j25PriceFromARowReachesTheBackEnd() {
        val activity = list(ProductListActivity.PRODUCT_ALL)
        row(activity, 101).findViewById<View>(R.id.textProductPrice).performClick(); ProductJobs.idle()
        val dialog = ProductJobs.dialog() as PriceDialog
        dialog.editPrice!!.setText("2.9")
        dialog.btnOk!!.performClick()
        ProductJobs.waitDialog { it.contains("El precio del producto ha sido actualizado.") }
        assertEquals(2.9, ProductJobs.remote(server, 101)["priceProv"].asDouble, 0.001)
        assertEquals(2.9, ProductJobs.product(101).price, 0.001)
    }

    @Test
    fun j26StockFromARowReachesTheBackEndAndTheStore() {
        val activity = list(ProductListActivity.PRODUCT_ALL)
        row(activity, 101).findViewById<View>(R.id.textStockValues).performClick(); ProductJobs.idle()
        val dialog = ProductJobs.dialog() as StockDialog
        dialog.editStockUpdate!!.setText("5")
        dialog.btnOk!!.performClick()
        idleUntil { ProductJobs.product(101).stock == 45 }
        assertEquals(45, ProductJobs.remote(server, 101)["stock"].asInt)
    }

    @Test
    fun j26AComboStockIsRefusedFromARow() {
        val activity = list(ProductListActivity.PRODUCT_ALL_SALES)
        row(activity, 104).findViewById<View>(R.id.textStockValues).performClick(); ProductJobs.idle()
        assertTrue(ProductJobs.texts(ProductJobs.dialog()).contains("combo"))
        assertFalse(ShadowDialog.getShownDialogs().any { it is StockDialog })
        assertEquals(10, ProductJobs.remote(server, 104)["stock"].asInt)
    }

    @Test
    fun j27BulkStockUpdateReachesTheBackEndAndTheStore() {
        val activity = list(ProductListActivity.PRODUCT_ALL)
        moreAction(activity, "Actualizar cantidad multiple")
        val adapter = rows(activity).adapter as UpMultipleAmountAdapter
        // a difference cleared by hand counts from 0 at the next +
        val first = row(activity, 101)
        first.findViewById<TextView>(R.id.editStockUpdate).text = ""
        first.findViewById<View>(R.id.btnAddStockUpdate).performClick()
        assertEquals("Cantidad total: 41", first.findViewById<TextView>(R.id.textStockTotal).text.toString())
        adapter.st[101L] = 3; adapter.st[103L] = -5
        rows(activity).getChildAt(0).findViewById<View>(R.id.btnUpdateBatchDiff).performClick()
        idleUntil { ShadowToast.getLatestToast() != null && ProductJobs.product(103).stock == 10 }
        assertEquals(43, ProductJobs.product(101).stock)
        assertEquals(43, ProductJobs.remote(server, 101)["stock"].asInt)
        assertEquals(10, ProductJobs.remote(server, 103)["stock"].asInt)
    }

    @Test
    fun j27InitializingEveryProductGivesEachTheSameAmount() {
        val activity = list(ProductListActivity.PRODUCT_ALL)
        moreAction(activity, "Actualizar cantidad multiple")
        rows(activity).getChildAt(0).findViewById<View>(R.id.btnInit).performClick(); ProductJobs.idle()
        val form = ProductJobs.dialog()
        form.findViewById<EditText>(R.id.input).setText("5")
        ProductJobs.press(form)
        idleUntil { ProductJobs.product(101).stock != 40 && ProductJobs.product(103).stock != 15 }
        assertEquals(listOf(5, 5), listOf(ProductJobs.product(101).stock, ProductJobs.product(103).stock))
        assertEquals(5, ProductJobs.remote(server, 101)["stock"].asInt)
    }

    @Test
    fun j28ThePdfOfTheListIsWrittenAndOfferedToAViewer() {
        val activity = list(ProductListActivity.PRODUCT_ALL)
        moreAction(activity, "Exportar a PDF")
        val done = ProductJobs.waitDialog(60) { it.contains("exportado") }
        ProductJobs.press(done, android.R.id.button2) // "Mostrar"
        val viewer = shadowOf(activity).nextStartedActivity
        assertEquals(ViewReportActivity::class.java.name, viewer.component!!.className)
        val files = viewer.getStringArrayListExtra("files")!!
        assertTrue(files.toString(), files.isNotEmpty() && files.all { File(it).length() > 0 && it.endsWith(".pdf") })
    }
}
