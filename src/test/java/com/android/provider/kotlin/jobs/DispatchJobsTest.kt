package com.android.provider.kotlin.jobs

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.controller.ApplicationProvider
import com.android.provider.kotlin.support.AppDriver
import com.android.provider.kotlin.support.AppTestRunner
import com.android.provider.kotlin.support.Backend
import com.android.provider.kotlin.support.idleUntil
import com.android.provider.kotlin.view.activity.office.DispatchActivity
import com.android.provider.kotlin.view.activity.office.ViewDispatchActivity
import com.android.provider.kotlin.view.activity.office.ViewReportActivity
import com.android.provider.kotlin.view.fragment.bottomsheet.MenuBottomSheet
import com.google.android.material.tabs.TabLayout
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
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.Calendar

/** Jobs J57-J65: the dispatch list, its sync, closing, deleting, detail and exports. */
@RunWith(AppTestRunner::class)
class DispatchJobsTest {
    private lateinit var app: ApplicationProvider
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        backend = Backend.fresh()
        app = RuntimeEnvironment.getApplication() as ApplicationProvider
        AppDriver().login(Backend.EMAIL, Backend.PASSWORD) // from the app's start, as its user signs in
    }

    private fun dialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    private fun press(button: Int, dialog: AlertDialog = dialog()) {
        dialog.getButton(button).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun text(d: AlertDialog) = shadowOf(d).message?.toString() ?: ""

    /** The list's "actualizar?" question is up. */
    private fun updateAsked() = idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { text(it).contains("actualizar") } == true }

    /** Opens the dispatch list and answers its "actualizar?" question with yes: the sync over GraphQL fills the store. */
    private fun openSynced(): DispatchActivity {
        val activity = Robolectric.buildActivity(DispatchActivity::class.java).setup().get()
        updateAsked()
        press(DialogInterface.BUTTON_POSITIVE)
        idleUntil { app.box().getOrder().count() > 0 && activity.progressDialog?.isShowing != true }
        idleUntil { list(activity).adapter?.itemCount ?: 0 > 0 }
        return activity
    }

    private fun list(activity: Activity): RecyclerView = activity.findViewById(R.id.recycleViewDispatch)

    private fun layout(rv: RecyclerView) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
    }

    /** The group row (a date) holding [dispatchId], expanded, and the view of that dispatch inside it. */
    private fun dispatchRow(activity: DispatchActivity, dispatchId: Long): Pair<Int, View> {
        val rv = list(activity)
        layout(rv)
        for (g in 0 until rv.adapter!!.itemCount) {
            val holder = rv.findViewHolderForAdapterPosition(g)!!
            val items = holder.itemView.findViewById<RecyclerView>(R.id.recyclerViewDispatchItems)
            if (items.adapter == null) holder.itemView.findViewById<View>(R.id.layoutItemView).performClick()
            layout(items)
            for (i in 0 until items.adapter!!.itemCount) {
                val row = items.findViewHolderForAdapterPosition(i)!!.itemView
                if (row.findViewById<android.widget.TextView>(R.id.textDispatch).text.toString() == "Despacho #$dispatchId") return g to row
            }
        }
        throw AssertionError("no row for dispatch $dispatchId")
    }

    private fun orders(): Map<Int, com.google.gson.JsonObject> =
        JsonParser.parseString(backend.snapshot()).asJsonObject.getAsJsonArray("orders")
            .map { it.asJsonObject }.associateBy { it["id"].asInt }

    /** Turns the seed's approved order 5001 into a second open dispatch (the auto-dispatch endpoint). */
    private fun secondOpenDispatch(): Long {
        val c = URL(backend.baseUrl() + "api/pendingOrdersShippedCount/45").openConnection() as HttpURLConnection
        c.setRequestProperty("Authorization", "bearer tok-provider-1001")
        c.inputStream.use { it.readBytes() }
        return orders()[5001]!!["dispatchId"].asLong
    }

    private fun storedDispatchIds() = app.box().getOrder().all.map { it.dispatchId }.toSet()

    @Test
    fun j57_syncFillsTheStoreAndTheGroupedListAndSortToggles() {
        val activity = openSynced()
        assertEquals(setOf(7001L), storedDispatchIds().filter { it != 0L }.toSet() - setOf(7002L))
        idleUntil { app.box().getOrderMovement().count() > 0 } // OrderApproved reached the store
        val before = list(activity).adapter!!.itemCount
        assertTrue(before > 0)
        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_sort))
        assertEquals("Ordenar descendente", ShadowToast.getTextOfLatestToast())
        assertEquals(before, list(activity).adapter!!.itemCount)
    }

    @Test
    fun j58_closedDispatchesOfADateAreFetched() {
        val activity = Robolectric.buildActivity(DispatchActivity::class.java).setup().get()
        updateAsked()
        press(DialogInterface.BUTTON_NEGATIVE) // only the state sync
        idleUntil { activity.progressDialog?.isShowing != true }
        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_date))
        press(DialogInterface.BUTTON_POSITIVE) // the explanation
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { 7002L in storedDispatchIds() }
        idleUntil { list(activity).adapter?.itemCount ?: 0 > 0 }
    }

    @Test
    fun j59_closingADispatchIsConfirmedByTheBackEnd() {
        val activity = openSynced()
        dispatchRow(activity, 7001).second.findViewById<View>(R.id.btnDispatchClosed).performClick()
        press(DialogInterface.BUTTON_POSITIVE)
        idleUntil { ShadowToast.getTextOfLatestToast() == "El despacho ha sido cerrado satisfactoriamente." }
        assertTrue(orders()[5002]!!["confirmed"].asBoolean)
        assertTrue(app.box().getOrder().all.filter { it.dispatchId == 7001L }.all { it.confirmDate != null })
    }

    @Test
    fun j60_closingSeveralSelectedDispatches() {
        val second = secondOpenDispatch()
        val activity = openSynced()
        dispatchRow(activity, 7001).second.findViewById<View>(R.id.multipleSelection).performClick()
        dispatchRow(activity, second).second.findViewById<View>(R.id.multipleSelection).performClick()
        assertEquals(2, activity.multipleClosedDispatch.size)
        (DispatchActivity::class.java.getDeclaredField("actionModeCallback").apply { isAccessible = true }.get(activity) as androidx.appcompat.view.ActionMode.Callback)
            .onActionItemClicked(activity.actionMode!!, RoboMenuItem(R.id.item_closed_dispatch))
        press(DialogInterface.BUTTON_POSITIVE)
        idleUntil { orders()[5001]!!["confirmed"].asBoolean && orders()[5002]!!["confirmed"].asBoolean && activity.progressDialog?.isShowing != true }
    }

    @Test
    fun j60_closingAllOpenDispatchesOfADateFromTheGroupMenu() {
        val activity = openSynced()
        val (group, _) = dispatchRow(activity, 7001)
        list(activity).findViewHolderForAdapterPosition(group)!!.itemView.findViewById<View>(R.id.btnMoreOptions).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.item_dispatch_multiple_closed))
        assertTrue(text(dialog()).startsWith("Deseas cerrar los despachos asociado a la fecha"))
        press(DialogInterface.BUTTON_POSITIVE)
        idleUntil { orders()[5002]!!["confirmed"].asBoolean && activity.progressDialog?.isShowing != true }
    }

    @Test
    fun j61_deletingADispatchRemovesItFromTheDeviceOnly() {
        val activity = openSynced()
        dispatchRow(activity, 7001).second.findViewById<View>(R.id.btnDispatchDelete).performClick()
        press(DialogInterface.BUTTON_POSITIVE)
        assertFalse(7001L in storedDispatchIds())
        assertFalse(orders()[5002]!!["confirmed"].asBoolean)
    }

    /** Opens the detail of dispatch 7001 by tapping its row in the synced list. */
    private fun openDetail(): ViewDispatchActivity {
        val activity = openSynced()
        dispatchRow(activity, 7001).second.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ViewDispatchActivity::class.java.name, started.component!!.className)
        val detail = Robolectric.buildActivity(ViewDispatchActivity::class.java, started).setup().get()
        idleUntil { detail.findViewById<RecyclerView>(R.id.recycleViewDispatchDetail).adapter != null }
        return detail
    }

    @Test
    fun j62_detailShowsSummaryOrdersAndInvoiceWithPrices() {
        val detail = openDetail()
        val rv = detail.findViewById<RecyclerView>(R.id.recycleViewDispatchDetail)
        val tabs = detail.findViewById<TabLayout>(R.id.tabLayoutViewDispatch)
        assertEquals(3, tabs.tabCount)
        assertEquals(2, rv.adapter!!.itemCount) // products 101 and 104
        tabs.getTabAt(1)!!.select()
        assertEquals(1, rv.adapter!!.itemCount) // order 5002
        tabs.getTabAt(2)!!.select()
        assertEquals("\$14.00", detail.findViewById<android.widget.TextView>(R.id.textImport).text.toString())
        (ViewDispatchActivity::class.java.getDeclaredField("searchView").apply { isAccessible = true }.get(detail) as SearchView).setQuery("Arroz", false)
        assertEquals(1, rv.adapter!!.itemCount) // a capital letter finds product 101, as on the other tabs
        idleUntil { app.session()!!.publicName != null } // ProviderQuery filled the public name
    }

    /** Chooses [code] in the detail's export menu and waits for the "Mostrar" question. */
    private fun export(detail: ViewDispatchActivity, code: Int, option: Int? = null): List<String> {
        detail.onOptionsItemSelected(RoboMenuItem(R.id.action_menu))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val sheet = detail.supportFragmentManager.findFragmentByTag("MenuListBottomSheet") as MenuBottomSheet
        val items = sheet.dialog!!.findViewById<RecyclerView>(R.id.recyclerViewMenuItem)
        layout(items)
        items.findViewHolderForAdapterPosition(code)!!.itemView.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        if (option != null) {
            val choice = dialog()
            choice.listView.performItemClick(choice.listView, option, option.toLong())
            press(DialogInterface.BUTTON_POSITIVE, choice)
        }
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { text(it).contains("exportado satisfactoriamente") } == true }
        press(DialogInterface.BUTTON_NEGATIVE) // "Mostrar"
        val started = shadowOf(detail).nextStartedActivity
        assertEquals(ViewReportActivity::class.java.name, started.component!!.className)
        val files = started.getStringArrayListExtra("files")!!
        assertTrue(files.isNotEmpty())
        files.forEach { assertTrue(it, File(it).length() > 0) }
        return files
    }

    private val root get() = Environment.getExternalStorageDirectory().absolutePath

    @Test
    fun j63_exportExcelWritesTheThreeSheets() {
        val files = export(openDetail(), 0)
        assertEquals(setOf("resumen_de_productos.xls", "factura.xls", "listado_de_ordenes.xls"), files.map { File(it).name }.toSet())
        assertTrue(files.all { it.startsWith(root) && it.contains("/dispatch/excel/") && it.contains("/7001/") })
        // the order list: its title, then the column header, and each order's product header above its products
        val orders = org.apache.poi.hssf.usermodel.HSSFWorkbook(File(files.single { it.endsWith("listado_de_ordenes.xls") }).inputStream()).getSheetAt(0)
        fun cell(row: Int) = orders.getRow(row)?.getCell(0)?.stringCellValue ?: ""
        assertTrue(cell(0), cell(0).startsWith("Resumen de orden - "))
        assertEquals("Orden de venta", cell(1))
        val title = (0..orders.lastRowNum).first { cell(it).startsWith("Orden de venta: ") }
        assertEquals("Nombre del producto", cell(title + 1))
        assertTrue(cell(title + 2), cell(title + 2).isNotBlank() && orders.getRow(title + 2).getCell(2).stringCellValue.toInt() > 0) // a product and its quantity
    }

    @Test
    fun j63_exportPdfWritesTheDispatchDocuments() {
        val files = export(openDetail(), 1)
        assertTrue(files.all { it.endsWith(".pdf") && it.contains("/dispatch/pdf/") && it.contains("/7001/") })
    }

    @Test
    fun j63_exportProviderSummary() {
        assertTrue(export(openDetail(), 2).all { it.endsWith(".pdf") })
    }

    @Test
    fun j63_exportSummaryByDistributorUnifiedAndIndividual() {
        val detail = openDetail()
        assertEquals(1, export(detail, 3, 0).size)
        assertTrue(export(detail, 3, 1).all { it.endsWith(".pdf") })
    }

    @Test
    fun j63_exportDispatchAndMovingGoods() {
        assertTrue(export(openDetail(), 4, 0).all { it.contains("traslado_mercancia/7001") })
    }

    @Test
    fun j64_productSummaryAndOrdersOfADate() {
        val activity = openSynced()
        app.session()!!.let { it.publicName = "Proveedor Uno"; app.box().getProvider().put(it) }
        val (group, _) = dispatchRow(activity, 7001)
        list(activity).findViewHolderForAdapterPosition(group)!!.itemView.findViewById<View>(R.id.btnMoreOptions).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.item_export_product_summary_and_orders))
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { text(it).contains("exportado satisfactoriamente") } == true }
        press(DialogInterface.BUTTON_NEGATIVE)
        val files = shadowOf(activity).nextStartedActivity.getStringArrayListExtra("files")!!
        assertTrue(files.single(), File(files.single()).name.startsWith("Resumen_productos_y_ordenes_despacho_"))
        assertTrue(File(files.single()).length() > 0)
    }

    @Test
    fun j65_theReportOpensAPdfInAViewer() {
        val files = export(openDetail(), 2)
        val report = Robolectric.buildActivity(ViewReportActivity::class.java,
            Intent(app, ViewReportActivity::class.java).putStringArrayListExtra("files", ArrayList(files))).setup().get()
        val uri = androidx.core.content.FileProvider.getUriForFile(app, "com.android.provider.kotlin", File(files[0]))
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf"), android.content.pm.ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "viewer"; name = "Viewer" }
        })
        val rv = report.findViewById<RecyclerView>(R.id.recycleViewReport)
        layout(rv)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val view = shadowOf(report).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("application/pdf", view.type)
    }
}
