package com.android.provider.kotlin.jobs

import com.android.provider.kotlin.support.texts
import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.controller.ApplicationProvider
import com.android.provider.kotlin.persistence.common.EnumAction
import com.android.provider.kotlin.support.AppDriver
import com.android.provider.kotlin.support.AppTestRunner
import com.android.provider.kotlin.support.Backend
import com.android.provider.kotlin.support.idleUntil
import com.android.provider.kotlin.support.syncProducts
import com.android.provider.kotlin.view.activity.MainActivity
import com.android.provider.kotlin.view.activity.office.InventoryActivity
import com.android.provider.kotlin.view.activity.office.MyEarningsActivity
import com.android.provider.kotlin.view.activity.office.OrderMovementActivity
import com.android.provider.kotlin.view.activity.office.SalesActivity
import com.android.provider.kotlin.view.activity.office.SalesSummaryActivity
import com.android.provider.kotlin.view.activity.other.ImportExcelActivity
import com.android.provider.kotlin.view.activity.product.ProductListActivity
import com.android.provider.kotlin.view.activity.product.ProductRegisterActivity
import com.android.provider.kotlin.view.common.Utils
import com.google.android.material.navigation.NavigationView
import jxl.Workbook
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Calendar

/** Jobs J48 to J56: reference data, the store and brand settings, the inventory and sales dashboards, the sales summary and the earnings. */
@RunWith(AppTestRunner::class)
class ReferenceSalesJobsTest {
    private lateinit var app: ApplicationProvider
    private lateinit var home: MainActivity

    @Before
    fun setUp() {
        Backend.fresh()
        app = RuntimeEnvironment.getApplication() as ApplicationProvider
        home = AppDriver().login(Backend.EMAIL, Backend.PASSWORD) // from the app's start, as its user signs in
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun main(): MainActivity = home

    private fun drawer(main: MainActivity, item: Int) {
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        idle()
    }

    /** Opens the next activity the screen started, as the device would. */
    private fun follow(from: Activity, type: Class<out Activity>): Activity {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The settings sheet's content, opened from the drawer. */
    private fun settings(main: MainActivity): View {
        drawer(main, R.id.nav_setting_app)
        val sheet = main.supportFragmentManager.findFragmentByTag("AppSettingBottomSheet") as DialogFragment
        return sheet.dialog!!.window!!.decorView
    }

    private fun menu(screen: AppCompatActivity, code: Int) {
        screen.onOptionsItemSelected(RoboMenuItem(R.id.action_menu))
        idle()
        val sheet = screen.supportFragmentManager.findFragmentByTag("MenuListBottomSheet") as DialogFragment
        val list = sheet.dialog!!.findViewById<RecyclerView>(R.id.recyclerViewMenuItem)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(code)!!.itemView.performClick()
        idle()
    }

    private fun pickRange(fromDays: Int, toDays: Int) {
        for (days in listOf(fromDays, toDays)) {
            val picker = ShadowDialog.getShownDialogs().last { it is DatePickerDialog && it.isShowing } as DatePickerDialog
            val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }
            picker.updateDate(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
        }
    }


    private fun table(screen: Activity) = texts(screen.findViewById(R.id.fixTableLayout))

    private fun written(name: String): File? =
        Environment.getExternalStorageDirectory().walkTopDown().firstOrNull { it.isFile && it.name.startsWith(name) }

    @Test
    fun drawerCategorySyncStoresTheCategories() {
        val main = main()
        app.box().getCategory().removeAll() // those that the login stored
        drawer(main, R.id.nav_category)
        idleUntil { app.box().getCategory().count() > 0 }
        idleUntil { app.box().getCategory().get(10)?.nameEs == "Granos" }
        assertEquals("Food", app.box().getCategory().get(1).nameEn)
    }

    @Test
    fun settingsProvinceSyncStoresTheProvinces() {
        val main = main()
        app.box().getProvince().removeAll() // those that the login stored
        settings(main).findViewById<View>(R.id.btnProvinceSetting).performClick()
        idleUntil { app.box().getProvince().count() >= 16 }
        assertEquals("La Habana", app.box().getProvince().get(3).name)
    }

    @Test
    fun categoriesExportToExcelFromTheImportScreenAndTheDrawer() {
        val import = Robolectric.buildActivity(ImportExcelActivity::class.java).setup().get()
        import.findViewById<View>(R.id.btnExportCategories).performClick()
        val file = File(Environment.getExternalStorageDirectory(), "${Utils.FOLDER_ROOT}/${Utils.FOLDER_IMPORT}/nomencladores.categorias.xls")
        idleUntil { exported() }
        val sheet = Workbook.getWorkbook(file).getSheet(0)
        assertTrue((0 until sheet.rows).any { sheet.getCell(0, it).contents.contains("Alimentos") })

        file.delete()
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        drawer(main(), R.id.nav_category_xls)
        idleUntil { exported() }
        assertTrue(Workbook.getWorkbook(file).getSheet(0).rows > 0)
    }

    /** The dialog that tells where the .xls was written is up. */
    private fun exported() = ShadowDialog.getShownDialogs().any { it is AlertDialog && it.isShowing &&
        shadowOf(it).message?.contains("nomencladores.categorias.xls") == true }

    @Test
    fun storeChoiceSwitchesTheSessionSite() {
        val content = settings(main())
        assertEquals("Tienda La Habana", content.findViewById<TextView>(R.id.textSpinnerSite).text.toString())
        content.findViewById<View>(R.id.lytSpinnerSite).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.listView.setItemChecked(1, true)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(124, app.session()!!.siteId)
        assertEquals("Tienda Santiago", content.findViewById<TextView>(R.id.textSpinnerSite).text.toString())
    }

    @Test
    fun defaultBrandIsStoredAndFillsANewProductsBrand() {
        settings(main()).findViewById<View>(R.id.btnBrandSetting).performClick()
        val form = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        form.findViewById<EditText>(R.id.input).setText("Mi Marca")
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("Mi Marca", app.session()!!.defaultBrand)

        val register = Robolectric.buildActivity(ProductRegisterActivity::class.java,
            Intent(app, ProductRegisterActivity::class.java).putExtra(ProductRegisterActivity.ACTION_VIEW, 0)).setup().get()
        idle()
        val noBrand = register.findViewById<CheckBox>(R.id.markEmpty)
        noBrand.isChecked = true
        noBrand.isChecked = false
        assertEquals("Mi Marca", register.findViewById<EditText>(R.id.editMarck).text.toString())
    }

    @Test
    fun inventoryDashboardCountsTheStoreAndOpensItsLists() {
        syncProducts()
        val main = main()
        main.findViewById<View>(R.id.btnInventory).performClick()
        val inventory = follow(main, InventoryActivity::class.java)
        assertEquals("${app.box().getInventory(1001)}", inventory.findViewById<TextView>(R.id.txtTotalValue).text.toString())
        assertEquals("${app.box().getPublicInventory(1001)}", inventory.findViewById<TextView>(R.id.textPublicValue).text.toString())
        assertTrue(app.box().getInventory(1001) > 0)

        inventory.findViewById<View>(R.id.btnProductPublic).performClick()
        val list = shadowOf(inventory).nextStartedActivity
        assertEquals(ProductListActivity::class.java.name, list.component!!.className)
        assertEquals(ProductListActivity.PRODUCT_PUBLIC, list.getIntExtra(ProductListActivity.ACTION_LIST, -1))
    }

    @Test
    fun salesSyncFetchesTheApprovedOrdersAndTheReserveCardOpensThem() {
        syncProducts()
        val main = main()
        main.findViewById<View>(R.id.btnSales).performClick()
        val sales = follow(main, SalesActivity::class.java) as SalesActivity
        sales.onOptionsItemSelected(RoboMenuItem(R.id.item_sync))
        idleUntil(60) { app.box().orderMovement(1001, EnumAction.ORDER_APPROVED.v).isNotEmpty() }
        val approved = app.box().orderMovement(1001, EnumAction.ORDER_APPROVED.v)
        assertTrue(approved.any { it.transactionId == 5001L })   // approved two days ago
        idleUntil { sales.findViewById<TextView>(R.id.textReserveValue).text.toString() == "${approved.size}" }

        sales.findViewById<View>(R.id.btnProductReserve).performClick()
        val reserve = follow(sales, OrderMovementActivity::class.java)
        assertEquals(approved.size, reserve.findViewById<RecyclerView>(R.id.recycleViewOrderMovement).adapter!!.itemCount)
        sales.findViewById<View>(R.id.btnProductDispatch).performClick()
        assertEquals(OrderMovementActivity.PRODUCT_DISPATCH_SALES,
            follow(sales, OrderMovementActivity::class.java).intent.getIntExtra(OrderMovementActivity.ACTION_LIST, -1))
    }

    @Test
    fun salesSummaryShowsTheRangeAndExportsItsPdf() {
        syncProducts()
        val sales = Robolectric.buildActivity(SalesActivity::class.java).setup().get()
        sales.findViewById<View>(R.id.btnSaleSummary).performClick()
        val summary = follow(sales, SalesSummaryActivity::class.java) as SalesSummaryActivity
        idleUntil { "Total de productos: 2" in table(summary) }   // order 5003, yesterday: 101 and 102
        assertTrue("Arroz blanco 1 kg" in table(summary))

        menu(summary, 0)
        pickRange(-12, 0)
        idleUntil { "Total de productos: 3" in table(summary) }   // and order 4990, ten days ago: 104

        menu(summary, 1)
        idleUntil { written("resumen_de_ventas_") != null }
    }

    @Test
    fun myEarningsShowsTheRangeAndExportsItsPdf() {
        syncProducts()
        val sales = Robolectric.buildActivity(SalesActivity::class.java).setup().get()
        sales.findViewById<View>(R.id.btnMyEarnings).performClick()
        val earnings = follow(sales, MyEarningsActivity::class.java) as MyEarningsActivity
        idleUntil { "Total de productos: 2" in table(earnings) }
        assertTrue("Aceite de girasol 1 L" in table(earnings))

        menu(earnings, 0)
        pickRange(-12, 0)
        idleUntil { "Total de productos: 3" in table(earnings) }

        menu(earnings, 1)
        idleUntil { written("resumen_de_despacho_") != null }
    }
}
