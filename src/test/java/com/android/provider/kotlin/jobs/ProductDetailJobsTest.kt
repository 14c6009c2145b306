package com.android.provider.kotlin.jobs

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.android.provider.kotlin.R
import com.android.provider.kotlin.persistence.common.EnumAction
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.support.AppTestRunner
import com.android.provider.kotlin.support.Backend
import com.android.provider.kotlin.support.idleUntil
import com.android.provider.kotlin.support.laidOut
import com.android.provider.kotlin.view.activity.office.InventoryActivity
import com.android.provider.kotlin.view.activity.product.ProductDetailActivity
import com.android.provider.kotlin.view.activity.product.ProductEditActivity
import com.android.provider.kotlin.view.activity.product.ProductListActivity
import com.android.provider.kotlin.view.common.Utils
import com.android.provider.kotlin.view.fragment.bottomsheet.MenuProdDetailBottomSheet
import com.android.provider.kotlin.view.widget.PriceDialog
import com.android.provider.kotlin.view.widget.StockDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer
import java.io.File

@RunWith(AppTestRunner::class)
class ProductDetailJobsTest {
    private lateinit var server: BackendServer
    private val app get() = ProductJobs.app

    @Before
    fun setUp() {
        server = Backend.fresh()
    }

    private fun detail(storeId: Long): ProductDetailActivity = detailOf(ProductJobs.product(storeId).id)

    private fun detailOf(id: Long): ProductDetailActivity {
        val intent = Intent(app, ProductDetailActivity::class.java).putExtra("id", id).putExtra("adapterPosition", 0)
        val activity = Robolectric.buildActivity(ProductDetailActivity::class.java, intent).setup().get()
        ProductJobs.idle(500)
        return activity
    }

    /** Opens the options sheet from item_option and taps one of its rows. */
    private fun option(activity: ProductDetailActivity, row: (MenuProdDetailBottomSheet) -> View?) {
        activity.onOptionsItemSelected(RoboMenuItem(R.id.item_option))
        ProductJobs.menuSheet(activity, "MenuProdDetailBottomSheet")
        val sheet = activity.supportFragmentManager.findFragmentByTag("MenuProdDetailBottomSheet") as MenuProdDetailBottomSheet
        row(sheet)!!.performClick(); ProductJobs.idle()
    }

    private fun confirm() = ProductJobs.press(ProductJobs.dialog())

    private fun shown(activity: ProductDetailActivity) = ProductJobs.texts(activity.window.decorView).joinToString("\n")

    @Test
    fun j29DetailShowsTheProductAndItsPendingRevision() {
        ProductJobs.login(Backend.EMAIL_2, Backend.PASSWORD_2) // an account whose prices are hidden
        val activity = detail(201)
        activity.onOptionsItemSelected(RoboMenuItem(R.id.item_sync)) // brings the pending price revision (1.80 to 2.10)
        ProductJobs.waitDialog { it.contains("actualizado") }
        assertTrue(app.box().productLog(201) != null)
        assertTrue(shown(activity), shown(activity).contains("Galletas de chocolate"))
        // prices are hidden for this provider (both prices are stored as 0), so the revision shows as the photo switch
        assertFalse(activity.findViewById<View>(R.id.txtLogProductPrice).isShown)
        assertTrue(activity.findViewById<View>(R.id.ltyMenuPhotoChange).isShown)
        activity.findViewById<View>(R.id.btnProposedPhoto).performClick(); ProductJobs.idle()
        assertTrue(activity.findViewById<View>(R.id.im2).isShown)
        val proposed = activity.findViewById<android.view.ViewGroup>(R.id.ltyStackedWidget)
        assertEquals(listOf("http://127.0.0.1:18080/imgproducts_log/thumbs/201.jpg"),
            (0 until proposed.childCount).map { app.box().logImage[proposed.getChildAt(it).tag as Long].name })
        activity.findViewById<View>(R.id.btnEnglish).performClick(); ProductJobs.idle()
        assertTrue(shown(activity), shown(activity).contains("Chocolate"))
    }

    @Test
    fun j30EditALocalProductSavesIt() {
        ProductJobs.login()
        val activity = detail(101)
        option(activity) { it.textOption14 }; confirm() // a local copy to edit
        val copy = activity.p!!
        assertEquals(-1L, copy.storeId)
        val edit = localEdit(activity) { it.textOption1 }
        edit.findViewById<TextView>(R.id.editProductName).text = "Arroz editado"
        edit.findViewById<TextView>(R.id.editWeight).text = "1.0" // the copy has no weight, which the form asks for
        ProductJobs.idle()
        edit.findViewById<View>(R.id.btnUpdate).performClick(); ProductJobs.idle()
        assertEquals("Arroz editado", app.box().getProduct().get(copy.id).productName)
    }

    /** A server product's editor: the warning, then the last log change downloaded, then the screen edition() starts. */
    private fun serverEdit(storeId: Long, row: (MenuProdDetailBottomSheet) -> View?): ProductEditActivity {
        ProductJobs.login()
        val activity = detail(storeId)
        option(activity, row)
        confirm() // the warning: the current version is downloaded
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ProductEditActivity::class.java.name, started.component!!.className)
        assertTrue(app.box().productLog(storeId) != null)
        return Robolectric.buildActivity(ProductEditActivity::class.java, started).setup().get().also { ProductJobs.idle(500) }
    }

    private fun save(edit: ProductEditActivity) {
        edit.findViewById<View>(R.id.btnUpdate).performClick(); ProductJobs.idle()
    }

    /** A local product's editor: started right away from the detail's options. */
    private fun localEdit(activity: ProductDetailActivity, row: (MenuProdDetailBottomSheet) -> View?): ProductEditActivity {
        option(activity, row)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ProductEditActivity::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(ProductEditActivity::class.java, started).setup().get().also { ProductJobs.idle(500) }
    }

    @Test
    fun j30EditAServerProductGoesThroughItsLastLogChange() {
        val edit = serverEdit(101) { it.textOption1 }
        edit.findViewById<TextView>(R.id.editProductName).text = "Arroz de la casa"
        edit.findViewById<TextView>(R.id.editEsDescription).text = "Grano largo."
        edit.findViewById<TextView>(R.id.editEnDescription).text = "Long grain."
        ProductJobs.idle()
        save(edit)
        assertEquals("Arroz de la casa", app.box().productLog(101)!!.productName)
        // J29: the detail shows the pending name and descriptions beside the product's own
        val again = detail(101)
        assertEquals("Arroz de la casa", again.findViewById<TextView>(R.id.textLogProductNameProvider).text.toString())
        assertTrue(shown(again).contains(ProductJobs.product(101).productName!!))
        assertEquals("Grano largo.", again.findViewById<TextView>(R.id.textLogProductDescription).text.toString())
        again.findViewById<View>(R.id.btnEnglish).performClick(); ProductJobs.idle()
        assertEquals("Long grain.", again.findViewById<TextView>(R.id.textLogProductDescription).text.toString())
    }

    @Test
    fun j30ServerProvincesAreSavedInTheRevision() {
        val edit = serverEdit(101) { it.textOption3 } // provinces 1-5 on the platform
        edit.findViewById<View>(R.id.rbAddProdOnlyHav).performClick(); ProductJobs.idle()
        save(edit)
        val log = app.box().productLog(101)!!
        assertEquals(listOf(3L), log.provinces.map { it.provinceId })
        assertEquals(EnumAction.UPDATED.v, log.serverStatus)
    }

    @Test
    fun j30ServerGalleryMainPictureIsSavedInTheRevision() {
        val edit = serverEdit(101) { it.textOption2 }
        laidOut(edit.findViewById(R.id.recycleViewGallery)).getChildAt(0).performClick(); ProductJobs.idle() // 101_2.jpg; the main tile takes no tap
        ProductJobs.clickText(ProductJobs.menuSheet(edit, "MenuListBottomSheet").window!!.decorView, "Imagen principal")
        save(edit)
        val main = app.box().productLog(101)!!.galleries.single { it.main }
        assertTrue(main.name!!.endsWith("/101_2.jpg"))
        assertEquals(EnumAction.UPDATED.v, main.status)
        assertTrue(app.box().isLogChangeByProduct(101, 1001)) // waits for the upload
    }

    @Test
    fun j30LocalProvincesAndGalleryAreSaved() {
        ProductJobs.login()
        val activity = detail(101)
        option(activity) { it.textOption14 }; confirm() // a local copy, pictures included
        val id = activity.p!!.id
        val provinces = localEdit(activity) { it.textOption3 }
        provinces.findViewById<View>(R.id.rbAddProdOnlyHav).performClick(); ProductJobs.idle()
        save(provinces)
        assertEquals(listOf(3L), app.box().getProduct().get(id).provinces.map { it.provinceId })
        val second = app.box().getProduct().get(id).galleries.single { !it.main }.name
        val gallery = localEdit(activity) { it.textOption2 }
        laidOut(gallery.findViewById(R.id.recycleViewGallery)).getChildAt(1).performClick(); ProductJobs.idle()
        ProductJobs.clickText(ProductJobs.menuSheet(gallery, "MenuListBottomSheet").window!!.decorView, "Imagen principal")
        save(gallery)
        assertEquals(second, app.box().getProduct().get(id).galleries.single { it.main }.name)
    }

    @Test
    fun j30LocalComboCompositionIsSaved() {
        ProductJobs.login()
        val activity = detail(104)
        option(activity) { it.textOption14 }; confirm() // a local copy of the combo 102 + 2 x 103
        val edit = localEdit(activity) { it.textOption4 }
        assertEquals(3, edit.intent.getIntExtra(ProductEditActivity.ACTION_VIEW, -1))
        val rows = laidOut(edit.findViewById(R.id.recycleViewModules))
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.textProductId).text.toString() == " ID: 101" }
            .findViewById<View>(R.id.btnAddModule).performClick(); ProductJobs.idle()
        save(edit)
        val copy = app.box().getProduct().get(activity.p!!.id)
        assertEquals(mapOf(102L to 1f, 103L to 2f, 101L to 1f), copy.modules.associate { it.prodId!! to it.productQty })
        assertEquals(EnumAction.REGISTER.v, copy.serverStatus)
    }

    @Test
    fun j30AServerComboCompositionCannotBeEdited() {
        ProductJobs.login()
        val activity = detail(104)
        option(activity) { it.textOption4!!.apply { assertEquals(View.VISIBLE, visibility) } } // "Combos", shown for combos only
        ProductJobs.waitDialog { it.contains("no se permite modificar su composición") }
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun j31PriceFromTheDetailReachesTheBackEnd() {
        ProductJobs.login()
        val activity = detail(101)
        activity.findViewById<View>(R.id.btnChangePrice).performClick(); ProductJobs.idle()
        val dialog = ProductJobs.dialog() as PriceDialog
        dialog.editPrice!!.setText("2.8"); dialog.btnOk!!.performClick()
        idleUntil { Math.abs(ProductJobs.remote(server, 101)["priceProv"].asDouble - 2.8) < 0.001 }
        ProductJobs.waitDialog { it.contains("Precio actualizado") || it.contains("precio", ignoreCase = true) }
    }

    @Test
    fun j31ZeroPriceIsRefused() {
        ProductJobs.login()
        val activity = detail(101)
        activity.findViewById<View>(R.id.btnChangePrice).performClick(); ProductJobs.idle()
        val dialog = ProductJobs.dialog() as PriceDialog
        dialog.editPrice!!.setText("."); dialog.btnOk!!.performClick(); ProductJobs.idle()
        assertEquals("Precio no valido!!!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        dialog.editPrice!!.setText("0"); dialog.btnOk!!.performClick(); ProductJobs.idle()
        assertTrue(ProductJobs.texts(ProductJobs.dialog()).contains("Precio inválido!"))
        assertEquals(2.5, ProductJobs.remote(server, 101)["priceProv"].asDouble, 0.001)
    }

    @Test
    fun j32StockFromTheDetailReachesTheBackEndAndTheStore() {
        ProductJobs.login()
        val activity = detail(103)
        activity.findViewById<View>(R.id.btnUpdateStock).performClick(); ProductJobs.idle()
        val dialog = ProductJobs.dialog() as StockDialog
        dialog.editStockUpdate!!.setText("-4"); dialog.btnOk!!.performClick()
        idleUntil { ProductJobs.product(103).stock == 11 }
        assertEquals(11, ProductJobs.remote(server, 103)["stock"].asInt)
    }

    @Test
    fun j33CostPriceAndMinimumInventoryStayLocal() {
        ProductJobs.login()
        val activity = detail(101)
        activity.findViewById<View>(R.id.txtShoppingViewCosPrice).performClick(); ProductJobs.idle()
        val cost = ProductJobs.dialog() as PriceDialog
        cost.editPrice!!.setText("1.75"); cost.btnOk!!.performClick(); ProductJobs.idle()
        activity.findViewById<View>(R.id.lytMinInventory).performClick(); ProductJobs.idle()
        val min = ProductJobs.dialog()
        min.findViewById<TextView>(R.id.editNumberInt).text = "7"
        ProductJobs.press(min, R.id.btnOk)
        assertEquals(1.75, ProductJobs.product(101).cost, 0.001)
        assertEquals(7, ProductJobs.product(101).minimumInventory)
    }

    private fun action(storeId: Long, row: (MenuProdDetailBottomSheet) -> View?): ProductDetailActivity {
        ProductJobs.login()
        val activity = detail(storeId)
        option(activity, row)
        confirm()
        ProductJobs.waitDialog(30) { !it.contains("?") }
        return activity
    }

    private fun logged(id: Int, action: String) = com.google.gson.JsonParser.parseString(server.snapshot()).asJsonObject
        .getAsJsonArray("logChanges").map { it.asJsonObject }.any { it["productId"].asInt == id && it["observation"].asString == "Estado: $action" }

    @Test
    fun j34PutOnSale() {
        action(104) { it.textOption7 }
        assertTrue(logged(104, "forSales"))
    }

    @Test
    fun j35OnlyForCombos() {
        action(101) { it.textOption8 }
        assertTrue(ProductJobs.remote(server, 101)["onlyCombo"].asBoolean)
        idleUntil { ProductJobs.product(101).serverStatus == Utils.STATUS_SOLO_COMBO } // the detail's refresh after the answer
        val inventory = Robolectric.buildActivity(InventoryActivity::class.java).setup().get()
        // J53: counted under "Solo para combos" and in the total (101, 102, 103 and 106)
        assertEquals(listOf("1", "4"), listOf(R.id.textComboValue, R.id.txtTotalValue).map { inventory.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun j36RemoveFromSale() {
        action(101) { it.textOption9 }
        assertFalse(ProductJobs.remote(server, 101)["available"].asBoolean)
        idleUntil { !ProductJobs.product(101).available }
    }

    @Test
    fun j37DeleteDeactivatesTheProduct() {
        action(106) { it.textOption10 }
        assertFalse(ProductJobs.remote(server, 106)["active"].asBoolean)
        idleUntil { !ProductJobs.product(106).active }
    }

    @Test
    fun j38DisableThenEnable() {
        action(101) { it.textOption12 }
        assertFalse(ProductJobs.remote(server, 101)["available"].asBoolean)
        idleUntil { !ProductJobs.product(101).available }
        ProductJobs.press(ProductJobs.dialog())
        option(detail(101)) { it.textOption13 }; confirm()
        idleUntil(30) { ProductJobs.remote(server, 101)["available"].asBoolean && ProductJobs.product(101).available }
    }

    @Test
    fun j74EnablingAProductUnderReviewShowsTheServerAnswer304() {
        action(103) { it.textOption12 }
        ProductJobs.press(ProductJobs.dialog())
        option(detail(103)) { it.textOption13 }; confirm()
        ProductJobs.waitDialog(30) { it.contains("en revisión") } // tryError's 304 dialog with the server's text
        assertFalse(ProductJobs.remote(server, 103)["available"].asBoolean)
    }

    @Test
    fun j39DuplicateCopiesThePictures() {
        ProductJobs.login()
        val source = ProductJobs.product(101)
        val picture = File(app.filesDir, "101.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        app.box().getProductGalleries().put(source.galleries.first().apply { name = picture.absolutePath })
        val activity = detail(101)
        option(activity) { it.textOption14 }; confirm()
        val copy = app.box().getProduct().get(activity.p!!.id)
        assertNotEquals(source.id, copy.id)
        assertEquals("Duplicado -${source.productName}", copy.productName)
        val copied = File(copy.galleries.first { !it.name.isNullOrEmpty() }.name!!)
        assertNotEquals(picture.absolutePath, copied.absolutePath)
        assertTrue(copied.readBytes().contentEquals(byteArrayOf(1, 2, 3)))
    }

    @Test
    fun j29ADisabledProductGetsTheSimpleMenu() {
        ProductJobs.login()
        // the disabled list, empty at first, offers to sync the disabled products (105)
        Robolectric.buildActivity(ProductListActivity::class.java, Intent(app, ProductListActivity::class.java)
            .putExtra(ProductListActivity.ACTION_LIST, ProductListActivity.PRODUCT_DISABLE)).setup()
        ProductJobs.press(ProductJobs.waitDialog { it.contains("desactivados") })
        idleUntil(30) { app.box().getProduct().all.any { it.storeId == 105L } }
        val activity = detail(105)
        assertFalse(activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.item_change_history).isVisible)
    }

    @Test
    fun j40ReplenishNow() {
        ProductJobs.login()
        val lastBefore = ProductJobs.remote(server, 106)["replenish"].asJsonObject["last"].asString
        val activity = detail(106)
        option(activity) { it.textOption40 }
        ProductJobs.waitDialog(30) { it.isNotBlank() }
        assertNotEquals(lastBefore, ProductJobs.remote(server, 106)["replenish"].asJsonObject["last"].asString)
        assertEquals(ProductJobs.remote(server, 106)["stock"].asInt, ProductJobs.product(106).stock)
    }

    @Test
    fun j41AutomaticReplenishmentOffThenOn() {
        ProductJobs.login()
        val activity = detail(106)
        option(activity) { it.textOption41 }
        ProductJobs.waitDialog(30) { it.contains("desactivada") }
        assertFalse(ProductJobs.remote(server, 106)["replenish"].asJsonObject["automatic"].asBoolean)
        ProductJobs.press(ProductJobs.dialog())
        option(activity) { it.textOption42 }
        val form = ProductJobs.dialog()
        form.findViewById<TextView>(R.id.input).text = "30"
        ProductJobs.press(form)
        ProductJobs.waitDialog(30) { it.contains("activada") && !it.contains("desactivada") }
        assertTrue(ProductJobs.remote(server, 106)["replenish"].asJsonObject["automatic"].asBoolean)
    }

    @Test
    fun j42SeeTheProductInTheWebStore() {
        ProductJobs.login()
        val activity = detail(101)
        option(activity) { it.textOption663 }
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://www.store.example/product.asp?productid=101", browser.dataString)
    }

    @Test
    fun j43RefreshOneProductFromTheBackEnd() {
        ProductJobs.login()
        val local = ProductJobs.product(106).apply { stock = 1 } // 106: its creation is its only change
        app.box().getProduct().put(local)
        val activity = detail(106)
        activity.onOptionsItemSelected(RoboMenuItem(R.id.item_sync))
        if (ShadowDialog.getShownDialogs().any { it.isShowing && ProductJobs.texts(it).contains("Actualizar") }) confirm()
        ProductJobs.waitDialog(30) { it.contains("El producto ha sido actualizado.") }
        assertEquals(20, ProductJobs.product(106).stock)
    }
}
