package com.android.provider.kotlin.jobs

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.controller.ApplicationProvider
import com.android.provider.kotlin.persistence.common.EnumAction
import com.android.provider.kotlin.persistence.entity.log.ELogDistributor
import com.android.provider.kotlin.persistence.entity.log.ELogProduct
import com.android.provider.kotlin.persistence.entity.origin.EDistributor
import com.android.provider.kotlin.persistence.entity.origin.EImage
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.support.AppDriver
import com.android.provider.kotlin.support.AppTestRunner
import com.android.provider.kotlin.support.Backend
import com.android.provider.kotlin.support.idleUntil
import com.android.provider.kotlin.support.syncProducts
import com.android.provider.kotlin.support.laidOut
import com.android.provider.kotlin.view.activity.product.ProductUploadActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer
import java.io.File
import java.time.Duration

/** Jobs J22-J23: the pending products and changes on ProductUploadActivity. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UploadJobsTest {
    private lateinit var app: ApplicationProvider
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        backend = Backend.fresh()
        app = RuntimeEnvironment.getApplication() as ApplicationProvider
        AppDriver().login(Backend.EMAIL, Backend.PASSWORD) // from the app's start; the login stores the categories
        syncProducts()
    }

    @Test
    fun j22_uploadAllSendsInsertsUpdatesAndPictureChanges() {
        val created = pending("Maní tostado")
        // a picture added to product 103, its old picture (resource 4) marked deleted; product 101's picture 2 replaced
        val coffee = app.box().productByStoreId(103)!!
        coffee.galleries.forEach { it.status = EnumAction.DELETED.v; it.main = false; app.box().productGalleries.put(it) }
        val added = EImage(name = picture().path, status = EnumAction.REGISTER.v, format = ".jpg", main = true, imageId = -1)
        coffee.galleries.add(added)
        app.box().getProduct().put(coffee)
        val replaced = app.box().productByStoreId(101)!!.galleries.first { it.imageId == 2L }
        replaced.name = picture().path; replaced.status = EnumAction.UPDATED.v
        app.box().productGalleries.put(replaced)
        // a pending edit of product 102
        val edit = ELogProduct(storeId = 102, productName = "Aceite de girasol 900 ml", productNameEs = "Aceite de girasol 900 ml",
            productNameEn = "Sunflower oil 900 ml", descriptionEs = "Aceite", descriptionEn = "Oil", price = 4.5,
            serverStatus = EnumAction.UPDATED.v, weight = 900.0, distributorId = 0)
        edit.provider.targetId = 1001
        edit.category.targetId = 11
        edit.provinces.add(ELogDistributor(provinceId = 3, status = EnumAction.REGISTER.v))
        app.box().logProduct.put(edit)
        assertEquals(4, app.box().getUpload(1001))

        val a = open()
        // each row shows its own product: 101 (picture) is not mixed up with the edit of 102, which has the same local id
        assertEquals(1, (1..4).count { row(a, it).findViewById<TextView>(R.id.textProductName).text.contains("Aceite de girasol 900 ml") })
        header(a).findViewById<View>(R.id.btnUploadBatch).performClick()
        idleUntil(60) { message() == "Se terminó de subir los productos." }

        val saved = app.box().getProduct().get(created.id)
        assertTrue(saved.storeId > 0)
        assertEquals(EnumAction.NORMAL.v, saved.galleries.single().status)
        assertEquals(0, app.box().getUpload(1001))
        val server = products()
        assertEquals(1, server.getValue(saved.storeId.toInt()).getAsJsonArray("resources").size())
        val coffeeFiles = server.getValue(103).getAsJsonArray("resources").map { it.asJsonObject["id"].asLong }
        assertEquals(listOf(app.box().productGalleries.get(added.id).imageId), coffeeFiles)
        // the replaced picture's last log change was fetched and stored
        val log = JsonParser.parseString(backend.snapshot()).asJsonObject.getAsJsonArray("logChanges").map { it.asJsonObject }.last { it["productId"].asInt == 101 }
        assertEquals("Imagen reemplazada", log["observation"].asString)
        assertEquals(101L, app.box().getLogChange().get(log["id"].asLong).storeId)
        assertEquals("Aceite de girasol 900 ml", server.getValue(102)["spanishName"].asString)
    }

    @Test
    fun j22_productWithoutCategoryProvinceOrPictureIsStoppedByThePreCheck() {
        pending("Sin categoría", category = null)
        val bare = pending("Sin provincia ni foto")
        bare.provinces.clear(); bare.galleries.clear(); app.box().getProduct().put(bare)
        val a = open()
        header(a).findViewById<View>(R.id.btnUploadBatch).performClick()
        idle()
        row(a, 1).findViewById<View>(R.id.btnError).performClick()
        idle()
        assertEquals("- No tiene categoría asignada.\n", message())
        ShadowDialog.getLatestDialog().dismiss()
        row(a, 2).findViewById<View>(R.id.btnError).performClick()
        idle()
        assertEquals(setOf("- No tiene provincias de distribución.", "- El producto no tiene imagen"), message()!!.lines().filter { it.isNotBlank() }.toSet())
        assertTrue(products().values.none { it["spanishName"].asString == "Sin categoría" })
    }

    @Test
    fun j22_anExistingProductAnswered303IsReplacedOnRequest() {
        val created = pending("Arroz repetido", code = "7501000000101")
        val a = open()
        row(a, 1).findViewById<View>(R.id.btnStartUpload).performClick()
        idleUntil(30) { (ShadowDialog.getLatestDialog() as? android.app.AlertDialog)?.isShowing == true && message()!!.startsWith("El producto ya existe") }
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_NEUTRAL).performClick()
        idleUntil(30) { app.box().getProduct().get(created.id) == null }
        assertEquals(0, app.box().getUpload(1001))
        assertEquals(1, products().values.count { it["code"]?.takeIf { c -> !c.isJsonNull }?.asString == "7501000000101" })
    }

    @Test
    fun j23_discardPendingItems() {
        val created = pending("Para descartar")
        val a = open()
        row(a, 1).performLongClick()
        idle()
        a.window.decorView.findViewById<View>(R.id.item_delete)?.performClick() ?: run {
            val menu = org.robolectric.fakes.RoboMenuItem(R.id.item_delete)
            a.javaClass.getDeclaredField("actionModeCallback").let { f ->
                f.isAccessible = true
                val cb = f.get(a) as androidx.appcompat.view.ActionMode.Callback
                val am = a.javaClass.getDeclaredField("actionMode").also { it.isAccessible = true }.get(a) as androidx.appcompat.view.ActionMode
                cb.onActionItemClicked(am, menu)
            }
        }
        idle()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertNull(app.box().getProduct().get(created.id))
        assertEquals(0, app.box().getUpload(1001))
        assertEquals(1, (a.findViewById<RecyclerView>(R.id.recycleViewUpload)).adapter!!.itemCount)
    }

    // ---------------------------------------------------------------- helpers

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    private fun picture(): File {
        val file = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "p-${System.nanoTime()}.jpg")
        file.parentFile!!.mkdirs()
        val bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).drawColor(Color.GREEN)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }

    /** A new product as ProductRegisterActivity saves it: pending, with a province and a picture. */
    private fun pending(name: String, category: Long? = 10, code: String = ""): EProduct {
        val p = EProduct()
        p.productName = name; p.productNameEs = name; p.productNameEn = name
        p.descriptionEs = name; p.descriptionEn = name; p.barCode = code; p.brand = "La Granja"
        p.price = 3.0; p.weight = 250.0; p.stock = 10
        p.serverStatus = EnumAction.REGISTER.v
        p.provider.targetId = 1001
        category?.let { p.category.targetId = it }
        p.provinces.add(EDistributor().apply { status = EnumAction.REGISTER.v; provinceId = 3 })
        p.galleries.add(EImage(name = picture().path, status = EnumAction.REGISTER.v, format = ".jpg", main = true, imageId = -1))
        app.box().getProduct().put(p)
        return p
    }

    private fun open(): ProductUploadActivity {
        val intent = Intent(app, ProductUploadActivity::class.java).putExtra(ProductUploadActivity.ACTIVITY_MAIN, false)
        val a = Robolectric.buildActivity(ProductUploadActivity::class.java, intent).setup().get()
        idle()
        return a
    }

    private fun row(a: ProductUploadActivity, position: Int): View {
        return laidOut(a.findViewById(R.id.recycleViewUpload)).getChildAt(position)
    }

    private fun header(a: ProductUploadActivity) = row(a, 0)

    private fun message(): String? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** The back end's products by id. */
    private fun products(): Map<Int, JsonObject> = JsonParser.parseString(backend.snapshot()).asJsonObject
        .getAsJsonArray("products").map { it.asJsonObject }.associateBy { it["id"].asInt }
}
