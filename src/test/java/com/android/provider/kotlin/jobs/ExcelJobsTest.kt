package com.android.provider.kotlin.jobs

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.provider.DocumentsContract
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.provider.kotlin.DispatchQuery
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.controller.ApplicationProvider
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.sync.DispatchTask
import com.android.provider.kotlin.persistence.entity.origin.ECategory
import com.android.provider.kotlin.persistence.entity.origin.EConservations
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.support.AppDriver
import com.android.provider.kotlin.support.AppTestRunner
import com.android.provider.kotlin.support.Backend
import com.android.provider.kotlin.support.idleUntil
import com.android.provider.kotlin.support.syncProducts
import com.android.provider.kotlin.view.activity.MainActivity
import com.android.provider.kotlin.view.activity.office.ViewReportActivity
import com.android.provider.kotlin.view.activity.other.ImportExcelActivity
import com.android.provider.kotlin.view.activity.other.LabelPrinterPDFActivity
import com.android.provider.kotlin.view.activity.other.ReportErrorsActivity
import com.android.provider.kotlin.view.fragment.bottomsheet.MenuBottomSheet
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonParser
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer
import java.io.File

/** Jobs J66-J70: products to Excel, products and stock from Excel, the import template, shipping labels. */
@RunWith(AppTestRunner::class)
class ExcelJobsTest {
    private lateinit var app: ApplicationProvider
    private lateinit var backend: BackendServer
    private lateinit var provider: EProvider

    @Before
    fun setUp() {
        backend = Backend.fresh()
        app = RuntimeEnvironment.getApplication() as ApplicationProvider
        AppDriver().login(Backend.EMAIL, Backend.PASSWORD) // from the app's start, as its user signs in
        provider = app.session()!!
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun dialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    private fun message(d: android.app.Dialog? = ShadowDialog.getLatestDialog()) =
        (d as? AlertDialog)?.let { shadowOf(it).message?.toString() } ?: ""

    private fun press(button: Int, d: AlertDialog = dialog()) {
        d.getButton(button).performClick()
        idle()
    }

    private fun waitMessage(part: String) = idleUntil(30) { message().contains(part) }

    private fun layout(rv: RecyclerView) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
    }

    /** Taps entry [index] of the bottom sheet menu the screen shows. */
    private fun pickFromSheet(activity: FragmentActivity, index: Int) {
        idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("MenuListBottomSheet") as MenuBottomSheet
        val items = sheet.dialog!!.findViewById<RecyclerView>(R.id.recyclerViewMenuItem)
        layout(items)
        items.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        idle()
    }

    private fun <T> call(request: (IApplicationCallback) -> Unit): T {
        var answer: HashMap<String, Any?>? = null
        request(object : IApplicationCallback {
            override fun getSyncResult(success: Boolean, result: HashMap<String, Any?>) { answer = result }
        })
        idleUntil { answer != null }
        @Suppress("UNCHECKED_CAST") return answer!!["body"] as T
    }

    /** The account's open dispatches in the store, through the app's dispatch sync. */
    private fun syncDispatches() {
        val service = app.controllerManager().getApplicationController()!!
        val data: DispatchQuery.Data = call { service.dispatchGraphQLService(it, provider.id, app.apolloGRAPHQL()) }
        var done = false
        DispatchTask(app, null, app.box(), { done = true }, provider, data.sync!!, 0).execute()
        idleUntil { done }
    }

    private fun root() = Environment.getExternalStorageDirectory()

    private fun backendProduct(id: Int) = JsonParser.parseString(backend.snapshot()).asJsonObject.getAsJsonArray("products")
        .map { it.asJsonObject }.single { it["id"].asInt == id }

    // ------------------------------------------------------------------ J66

    @Test
    fun j66_exportAllProductsWritesARowPerProductWithPrices() {
        syncProducts()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_xls, 0)
        waitMessage("Revise la carpeta")
        press(DialogInterface.BUTTON_NEGATIVE) // "Mostrar"
        val file = File(shadowOf(main).nextStartedActivity.getStringArrayListExtra("files")!!.single())
        assertEquals("products.xls", file.name)
        val book = HSSFWorkbook(file.inputStream())
        val simple = book.getSheet("Simple")
        assertEquals("Precio", simple.getRow(0).getCell(8).stringCellValue)
        assertEquals(16, simple.getRow(0).lastCellNum.toInt())
        val ids = (0 until book.numberOfSheets).flatMap { s -> val sh = book.getSheetAt(s); (1..sh.lastRowNum).mapNotNull { sh.getRow(it)?.getCell(0)?.stringCellValue } }
        assertEquals(app.box().getProduct().all.map { it.storeId.toString() }.toSet(), ids.toSet())
    }

    // ------------------------------------------------------------------ J67

    private val columns = mapOf(
        1 to listOf("codProv", "esName", "enName", "esDescription", "enDescription", "price", "stock", "mark", "idCategory", "provinces", "pathImage"),
        2 to listOf("codProv", "productName", "esName", "enName", "esDescription", "enDescription", "price", "stock", "mark", "idCategory",
            "provinces", "pathImage", "deliveryDate", "showDescriptionInVoucher", "alternativeCategories"))
        .let { m ->
            val v3 = m[2]!! + "weight"
            val v4 = v3 + listOf("keywordEs", "keywordEn")
            val v5 = v4 + "conservationKind"
            m + mapOf(3 to v3, 4 to v4, 5 to v5, 6 to v5 + "replenish")
        }

    /** Writes an .xls in [version]'s column layout under /sdcard/Provider_SM23/import with an images/ folder beside it. */
    private fun productFile(version: Int, code: String, price: String = "3.5"): File {
        val folder = File(root(), "Provider_SM23/import").apply { mkdirs() }
        File(folder, "images").mkdirs()
        File(folder, "images/foto_$code.jpg").writeBytes(byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte(), 0xD9.toByte()))
        val category = app.box().getCategory().put(ECategory(nameEs = "Granos", active = true))
        val conservation = app.box().getConservationKind().put(EConservations(name = "Seco"))
        val values = mapOf("codProv" to code, "productName" to "Arroz $code", "esName" to "Arroz", "enName" to "Rice",
            "esDescription" to "Arroz blanco", "enDescription" to "White rice", "price" to price, "stock" to "12", "mark" to "Marca",
            "idCategory" to "$category", "provinces" to "3,4", "pathImage" to "foto_$code.jpg", "deliveryDate" to "0",
            "showDescriptionInVoucher" to "0", "alternativeCategories" to "$category", "weight" to "1.5", "keywordEs" to "arroz",
            "keywordEn" to "rice", "conservationKind" to "$conservation", "replenish" to "0")
        val book = HSSFWorkbook()
        val sheet = book.createSheet("Productos")
        val names = columns[version]!!
        val header = sheet.createRow(0)
        names.forEachIndexed { c, n -> header.createCell(c).setCellValue(n) }
        val row = sheet.createRow(1)
        names.forEachIndexed { c, n -> row.createCell(c).setCellValue(values[n]) }
        val file = File(folder, "productos_v$version.xls")
        file.outputStream().use { book.write(it) }
        return file
    }

    /** The Uri the SAF picker hands back for a file on the primary external storage. */
    private fun pickedUri(file: File) = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents",
        "primary:" + file.absolutePath.removePrefix(root().absolutePath + "/"))

    /** Import screen: the import kind, the version (for products), "Importar", the picker's answer, then "start". */
    private fun importFile(file: File, version: Int? = null): ImportExcelActivity {
        // the device's external storage documents provider, which the picker's Uri names
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(DocumentsContract.PROVIDER_INTERFACE), android.content.pm.ResolveInfo().apply {
            providerInfo = android.content.pm.ProviderInfo().apply {
                authority = "com.android.externalstorage.documents"; packageName = "com.android.externalstorage"; name = "ExternalStorageProvider"
            }
        })
        val screen = Robolectric.buildActivity(ImportExcelActivity::class.java).setup().get()
        if (version != null) {
            screen.findViewById<View>(R.id.rbProductImport).performClick()
            screen.findViewById<View>(R.id.labelSpinnerVersion).performClick()
            val choice = dialog()
            choice.listView.setItemChecked(version - 1, true)
            press(DialogInterface.BUTTON_POSITIVE, choice)
            assertEquals(version, screen.findViewById<View>(R.id.textSpinnerVersion).tag.toString().toInt())
        } else {
            screen.findViewById<View>(R.id.rbSalesImport).performClick()
        }
        screen.findViewById<View>(R.id.btnImportExcel).performClick()
        val picker = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, Intent().setData(pickedUri(file)))
        idle()
        if (version != null) press(DialogInterface.BUTTON_POSITIVE) // "excel_notify": start
        return screen
    }

    private fun importVersion(version: Int) {
        val code = "IMP-V$version"
        importFile(productFile(version, code), version)
        waitMessage("Todos los productos han sido guardados localmente.")
        val product = app.box().getProduct().all.single { it.barCode == code }
        assertEquals(12, product.stock)
        assertEquals(3.5, product.price, 0.001)
        assertTrue(product.galleries.single().name!!.endsWith("images/foto_$code.jpg"))
        assertEquals(setOf(3L, 4L), product.provinces.map { it.provinceId }.toSet())
        assertEquals(1001L, product.provider.targetId)
    }

    @Test fun j67_importProductsVersion1() = importVersion(1)
    @Test fun j67_importProductsVersion2() = importVersion(2)
    @Test fun j67_importProductsVersion3() = importVersion(3)
    @Test fun j67_importProductsVersion4() = importVersion(4)
    @Test fun j67_importProductsVersion5() = importVersion(5)
    @Test fun j67_importProductsVersion6() = importVersion(6)

    @Test
    fun j67_aBadRowOpensTheErrorReport() {
        val screen = importFile(productFile(6, "IMP-BAD", price = "abc"), 6)
        waitMessage("Hay productos con errores.")
        press(DialogInterface.BUTTON_NEUTRAL) // "Errores"
        val report = shadowOf(screen).nextStartedActivity
        assertEquals(ReportErrorsActivity::class.java.name, report.component!!.className)
        assertTrue(report.getStringExtra("report"), report.getStringExtra("report")!!.contains("Campo precio no es número válido. Fila 1"))
        assertTrue(app.box().getProduct().all.none { it.barCode == "IMP-BAD" })
    }

    @Test
    fun j67_anExistingCodeOffersToReplace() {
        importVersion(6)
        importFile(File(root(), "Provider_SM23/import/productos_v6.xls").also { productFile(6, "IMP-V6", price = "4.25") }, 6)
        waitMessage("Hay productos que ya estan registrados. Deseas reemplazar sus datos?")
        press(DialogInterface.BUTTON_POSITIVE) // "Sí"
        waitMessage("Todos los productos han sido guardados localmente.")
        assertEquals(4.25, app.box().getProduct().all.single { it.barCode == "IMP-V6" }.price, 0.001)
    }

    // ------------------------------------------------------------------ J68

    @Test
    fun j68_importStockReachesTheBackEndAndTheStore() {
        syncProducts()
        val before = backendProduct(101)["stock"].asInt
        importFile(stockFile { it.setCellValue(5.0) })
        waitMessage("La cantidad de los productos importados ha sido actualizada")
        assertEquals(before + 5, backendProduct(101)["stock"].asInt)
        assertEquals(before + 5, app.box().productByStoreId(101)!!.stock)
        val screen = importFile(stockFile { it.setCellValue("cinco") })
        waitMessage("Hay productos con errores.")
        assertTrue(screen.progressDialog?.isShowing != true)
        // a row without its quantity cell is reported too, and nothing is sent
        importFile(stockFile(null))
        waitMessage("Hay productos con errores.")
        assertEquals(before + 5, backendProduct(101)["stock"].asInt)
    }

    /** A stock import file with one row for product 101, whose quantity cell [stock] fills (none when null). */
    private fun stockFile(stock: ((org.apache.poi.ss.usermodel.Cell) -> Unit)?): File {
        val book = HSSFWorkbook()
        val sheet = book.createSheet("Stock")
        sheet.createRow(0).apply { createCell(0).setCellValue("id"); createCell(1).setCellValue("stock") }
        sheet.createRow(1).apply { createCell(0).setCellValue(101.0); stock?.invoke(createCell(1)) }
        val file = File(root(), "Provider_SM23/import/stock.xls").apply { parentFile!!.mkdirs() }
        file.outputStream().use { book.write(it) }
        return file
    }

    // ------------------------------------------------------------------ J69

    @Test
    fun j69_exportTheImportTemplate() {
        val screen = Robolectric.buildActivity(ImportExcelActivity::class.java).setup().get()
        app.box().getCategory().removeAll() // those that the login stored
        screen.findViewById<View>(R.id.btnExportTemplate).performClick()
        waitMessage("Copíala y pégala en tu ordenador.")
        val folder = File(root(), "Provider_SM23/import")
        assertTrue(File(folder, "plantilla_importar_productos_v6.xls").length() > 0)
        assertTrue(File(folder, "images").isDirectory)
        assertTrue(app.box().getCategory().count() > 0) // the category sync ran before the export
    }

    // ------------------------------------------------------------------ J70

    private fun labels(option: Int): List<String> {
        syncDispatches()
        val screen = Robolectric.buildActivity(LabelPrinterPDFActivity::class.java).setup().get()
        val groups = app.box().dispatchGroup(provider.id)
        val group = groups.indexOfFirst { 7001L in it.dispatchIds }
        screen.findViewById<View>(R.id.labelSpinnerDispatch).performClick()
        pickFromSheet(screen, group)
        pickFromSheet(screen, groups[group].dispatchIds.indexOf(7001L))
        screen.findViewById<View>(R.id.labelSpinnerFont).performClick()
        pickFromSheet(screen, 1) // HELVETICA
        screen.findViewById<View>(R.id.labelSpinnerFontStyle).performClick()
        pickFromSheet(screen, 2) // ITALIC
        // a paper of its own size with the width left empty is refused with its message
        screen.findViewById<View>(R.id.labelSpinnerPaper).performClick()
        pickFromSheet(screen, 0)
        screen.findViewById<EditText>(R.id.editWidth).setText("")
        screen.findViewById<View>(R.id.btnGenerate).performClick()
        assertEquals("El Ancho es valor incorrecto", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        screen.findViewById<View>(R.id.labelSpinnerPaper).performClick()
        pickFromSheet(screen, 2)
        screen.findViewById<View>(R.id.btnCenter).performClick()
        screen.findViewById<EditText>(R.id.editMarginLeft).setText("12.0")
        screen.findViewById<View>(R.id.btnGenerate).performClick()
        val choice = dialog()
        choice.listView.performItemClick(choice.listView, option, option.toLong())
        press(DialogInterface.BUTTON_POSITIVE, choice)
        waitMessage("Las etiquetas han sido exportado satisfactoriamente.")
        press(DialogInterface.BUTTON_NEGATIVE) // "Mostrar"
        val report = shadowOf(screen).nextStartedActivity
        assertEquals(ViewReportActivity::class.java.name, report.component!!.className)
        val files = report.getStringArrayListExtra("files")!!
        files.forEach { assertTrue(it, File(it).length() > 0 && it.contains("Provider_SM23/ticket/pdf/7001/")) }
        assertEquals(12f, com.android.provider.kotlin.view.common.Preferences.getFloatPreference(screen, "MARGIN_LEFT", 0f), 0.01f)
        return files
    }

    @Test
    fun j70_labelsAsOneDocumentForTheDispatch() {
        assertEquals("despacho_7001.pdf", File(labels(0).single()).name)
    }

    @Test
    fun j70_labelsAsOneDocumentPerOrder() {
        val files = labels(1).map { File(it).name }.toSet()
        assertEquals(app.box().getOrder().all.filter { it.dispatchId == 7001L }.map { "${it.orderId}.pdf" }.toSet(), files)
    }
}
