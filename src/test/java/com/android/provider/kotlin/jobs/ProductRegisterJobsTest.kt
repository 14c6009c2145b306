package com.android.provider.kotlin.jobs

import com.android.provider.kotlin.support.texts
import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.controller.ApplicationProvider
import com.android.provider.kotlin.persistence.common.EnumAction
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.support.AppDriver
import com.android.provider.kotlin.support.AppTestRunner
import com.android.provider.kotlin.support.Backend
import com.android.provider.kotlin.support.idleUntil
import com.android.provider.kotlin.support.syncProducts
import com.android.provider.kotlin.support.laidOut
import com.android.provider.kotlin.view.activity.other.ScannerBarActivity
import com.android.provider.kotlin.view.activity.MainActivity
import com.android.provider.kotlin.view.activity.product.ProductRegisterActivity
import com.android.provider.kotlin.view.activity.product.log.PendingRevisionActivity
import com.android.provider.kotlin.view.fragment.GalleryFragment
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.yalantis.ucrop.UCropActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.OutputStream
import java.time.Duration

/** Jobs J14-J21: creating products on ProductRegisterActivity, all kept locally until uploaded; J45 after such a product. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProductRegisterJobsTest {
    private lateinit var app: ApplicationProvider

    @Before
    fun setUp() {
        Backend.fresh()
        app = RuntimeEnvironment.getApplication() as ApplicationProvider
        AppDriver().login(Backend.EMAIL, Backend.PASSWORD) // from the app's start; the login stores the catalogues
    }

    // ---------------------------------------------------------------- jobs

    @Test
    fun j14_simpleProductThroughItsPagesIsSavedAsPending() {
        val a = saveSimpleProduct()
        assertTrue(a.isFinishing)
        val saved = app.box().getProduct().all.single()
        assertEquals("Frijoles negros", saved.productNameEs)
        assertEquals(EnumAction.REGISTER.v, saved.serverStatus)
        assertEquals(-1L, saved.storeId)
        assertEquals(1001L, saved.provider.targetId)
        assertEquals(listOf(3L), saved.provinces.map { it.provinceId })
        assertEquals(1, saved.galleries.size)
        assertTrue(File(saved.galleries[0].name!!).exists())
        assertEquals(1, app.box().getUpload(1001))
    }

    @Test
    fun j14_nextWithTheNameEmptyIsRefusedByTheFormCheck() {
        val a = open(0)
        click(a, R.id.btnNext)
        assertTitle(a, "Información básica")
        assertTrue(shown(a).contains("El nombre del producto esta vacio."))
    }

    @Test
    fun j15_manualComboWithChildrenQuantitiesAndPrice() {
        syncProducts()
        val a = open(1, automatic = false)
        fillBasics(a, combo = true, price = "5")
        next(a)
        assertTitle(a, "Composición del módulo")
        addChild(a, "Arroz", 2)
        next(a)
        assertTitle(a, "Galería de fotos")
        pickPicture(a)
        next(a)
        click(a, R.id.rbAddProdOnlyHav)
        next(a)
        click(a, R.id.btnFinish)
        val combo = app.box().getProduct().all.single { it.storeId == -1L }
        assertEquals(1, combo.modules.size)
        assertEquals(101L, combo.modules[0].prodId)
        assertEquals(2f, combo.modules[0].productQty)
        assertEquals(1, combo.galleries.size)
    }

    @Test
    fun j15_comboPriceAboveItsChildrenIsRefused() {
        syncProducts()
        val a = open(1, automatic = false)
        fillBasics(a, combo = true, price = "500")
        next(a)
        addChild(a, "Arroz", 2)
        click(a, R.id.btnNext)
        assertTitle(a, "Composición del módulo")
        assertTrue(dialogText().startsWith("El precio base del combo es mayor"))
    }

    @Test
    fun j16_comboPictureBuiltFromItsChildrenAndCropped() {
        syncProducts()
        val a = open(1, automatic = true)
        fillBasics(a, combo = true, price = "5")
        next(a)
        addChild(a, "Arroz", 2)
        next(a)
        assertTitle(a, "Vista previa - módulo")
        click(a, R.id.btnGenerateImage)
        crop(a)
        next(a)
        assertTitle(a, "Provincias de entrega")
        click(a, R.id.rbAddProdOnlyHav)
        next(a)
        click(a, R.id.btnFinish)
        val combo = app.box().getProduct().all.single { it.storeId == -1L }
        assertEquals(1, combo.galleries.size)
        assertTrue(File(combo.galleries[0].name!!).length() > 0)
    }

    @Test
    fun j17_groupProductKeepsTheVoucherDescription() {
        val a = open(2)
        fillBasics(a)
        next(a)
        pickPicture(a)
        next(a)
        click(a, R.id.rbAddProdOnlyHav)
        next(a)
        click(a, R.id.btnFinish)
        val saved = app.box().getProduct().all.single()
        assertTrue(saved.showVoucherDescription)
        assertFalse(saved.onlyCombo)
    }

    @Test
    fun j18_onlyForCombosProduct() {
        val a = open(3)
        fillBasics(a)
        next(a)
        pickPicture(a)
        next(a)
        click(a, R.id.rbAddProdOnlyHav)
        next(a)
        click(a, R.id.btnFinish)
        assertTrue(app.box().getProduct().all.single().onlyCombo)
    }

    @Test
    fun j19_formHelpersFillTheProduct() {
        app.syncUserInfo()
        idleUntil { app.box().myDistributors(1001).isNotEmpty() }
        val a = open(0)
        val p = a.p!!
        // category tree
        click(a, R.id.lytSpinnerCategories)
        chooseCategory(a, "CategoryBottomSheet", "Alimentos", "Granos")
        assertEquals("Granos", p.category.target.nameEs)
        assertEquals("Alimentos/Granos", text(a, R.id.textRootCategory))
        // alternative category on the empty row
        val row = (a.findViewById<ViewGroup>(R.id.layoutAlternativeCategories)).getChildAt(0)
        row.performClick()
        chooseCategory(a, "CategoryAlternativeBottomSheet", "Bebidas", "Refrescos")
        assertEquals(listOf("Refrescos"), p.alternativeCategories.map { app.box().category[it.categoryId.toLong()].nameEs })
        // conservation kind
        click(a, R.id.lyt612)
        chooseSingle("Refrigerado")
        assertEquals("Refrigerado", p.conservation.target.name)
        // distributor
        click(a, R.id.lyt61)
        chooseMenu(a, "Distribuidora Oriente")
        assertEquals(46L, p.distributorId)
        // delivery-date flag
        click(a, R.id.chbDate)
        assertTrue(p.deliveryDate)
        // weight calculator from the toolbar
        a.onOptionsItemSelected(RoboMenuItem(R.id.item_calculate))
        idle()
        val sheet = a.supportFragmentManager.findFragmentByTag("CalculateBottomSheet") as DialogFragment
        val edit = find(sheet.dialog!!.window!!.decorView) { it is EditText } as EditText
        edit.setText("1.5")
        assertTrue(texts(sheet.dialog!!.window!!.decorView).contains("1500.0 g"))
        // the weight field's button: the calculator's result goes into the weight
        click(a, R.id.btnConvertToG)
        val weight = sheetRoot(a, "CalculateBottomSheet")
        (find(weight) { it is EditText } as EditText).setText("0.25")
        (find(weight) { it is Button && it.text == "Aplicar" } as Button).performClick()
        idle()
        assertEquals(250.0, p.weight!!, 0.001)
    }

    @Test
    fun j19_scannedBarCodeAndTheNameAssistantFillTheForm() {
        val a = open(0)
        val p = a.p!!
        // bar code: CAMERA through Dexter, then the scanner in simple mode answers the fragment
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        click(a, R.id.btnScannerBarCode)
        val scan = startedFor(a) { it.component?.className == ScannerBarActivity::class.java.name }
        val scanner = Robolectric.buildActivity(ScannerBarActivity::class.java, scan).setup().get()
        scanner.handleResult(Result("7501234567893", null, null, BarcodeFormat.EAN_13))
        shadowOf(a).receiveResult(scan, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        idle()
        assertEquals("7501234567893", text(a, R.id.editBarCode))
        assertEquals("7501234567893", p.barCode)
        // name assistant from the prompt panel: name, value and unit (kg) give the normalized name
        click(a, R.id.btnYes)
        val sheet = sheetRoot(a, "AssistanceBottomSheet")
        sheet.findViewById<EditText>(R.id.editProductName).setText("Arroz")
        sheet.findViewById<EditText>(R.id.editValue).setText(".") // a lone point, as typing "0.5" starts
        sheet.findViewById<EditText>(R.id.editValue).setText("2")
        sheet.findViewById<View>(R.id.btnApply).performClick()
        idle()
        assertEquals(View.GONE, a.findViewById<View>(R.id.layoutAssistance).visibility)
        assertEquals("Arroz (2 kg / 4.41 lb)", p.productName)
        assertEquals("Arroz (2 kg / 4.41 lb)", p.productNameEs)
        assertEquals("(2 kg / 4.41 lb)", p.productNameEn)
    }

    @Test
    fun j20_photoTakenWithTheCameraIsCroppedAndAdded() {
        val a = open(0)
        fillBasics(a)
        next(a)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        addMenu(a, 1)
        val capture = startedFor(a) { it.action == MediaStore.ACTION_IMAGE_CAPTURE }
        val output = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        app.contentResolver.openOutputStream(output)!!.use { writePicture(it, Color.BLUE) }
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null)
        crop(a)
        val image = a.p!!.galleries.single()
        assertEquals(EnumAction.REGISTER.v, image.status)
        assertTrue(File(image.name!!).length() > 0)
    }

    @Test
    fun j20_theFifthPictureTakesTheAddTileAway() {
        val a = open(0)
        fillBasics(a)
        next(a)
        repeat(5) { pickPicture(a) }
        assertEquals(5, a.p!!.galleries.size)
        assertEquals(5, a.findViewById<RecyclerView>(R.id.recycleViewGallery).adapter!!.itemCount)
        assertTrue((a.fragment as GalleryFragment).photos.none { it == null })
    }

    @Test
    fun j20_picturesPickedDownloadedCroppedMadeMainAndDeleted() {
        val a = open(0)
        fillBasics(a)
        next(a)
        val p = a.p!!
        // pick from the gallery
        pickPicture(a)
        // download from an address the back end serves
        addMenu(a, 2)
        val dialog = ShadowDialog.getLatestDialog()
        (find(dialog.window!!.decorView) { it is EditText } as EditText).setText("http://127.0.0.1:18080/imgproducts/thumbs/101.jpg")
        dialog.findViewById<View>(R.id.btnOk).performClick()
        idleUntil(30) { shadowOf(a).peekNextStartedActivityForResult()?.intent?.component?.className == UCropActivity::class.java.name }
        crop(a)
        assertEquals(2, p.galleries.size)
        assertEquals(listOf(true, false), p.galleries.map { it.main })
        // set the second as main, then delete the first
        imageMenu(a, 1, "Imagen principal")
        assertEquals(listOf(false, true), p.galleries.map { it.main })
        imageMenu(a, 0, "Eliminar")
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(1, p.galleries.size)
        assertTrue(p.galleries.all { it.status == EnumAction.REGISTER.v })
    }

    @Test
    fun j21_deliveryProvincesChosenOnTheirPage() {
        val a = open(0)
        fillBasics(a)
        next(a)
        pickPicture(a)
        next(a)
        val p = a.p!!
        click(a, R.id.rbAddProdOnlyHav)
        assertEquals(listOf(3L), p.provinces.map { it.provinceId })
        clickRow(a.findViewById(R.id.recycleViewProvince), "Pinar del Río")
        assertEquals(listOf(3L, 1L), p.provinces.map { it.provinceId })
        assertTrue(a.findViewById<RadioButton>(R.id.rbAddProdSelectProv).isChecked)
        next(a)
        assertTitle(a, "Vista previa")
    }

    /** A new install: a product saved (J14) before any product sync, then Main again, whose log-change sync now runs. */
    @Test
    fun j45_pendingLogsOfProductsNotSyncedYetWaitForTheirSync() {
        saveSimpleProduct()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val end = System.currentTimeMillis() + 3000
        idleUntil { System.currentTimeMillis() > end } // the log-change sync and the pull of the pending logs' details
        assertTrue(app.box().pendingLogs(1001).isEmpty())
        main.onOptionsItemSelected(RoboMenuItem(R.id.item_sync))
        idleUntil(60) { app.box().productByStoreId(103) != null && main.progressDialog == null }
        val revisions = Robolectric.buildActivity(PendingRevisionActivity::class.java).setup().get()
        revisions.onOptionsItemSelected(RoboMenuItem(R.id.item_sync))
        idleUntil { revisions.findViewById<RecyclerView>(R.id.recyclerViewChangeHistory).adapter?.itemCount == 1 }
        idleUntil { app.box().productLog(103) != null }
    }

    // ---------------------------------------------------------------- helpers

    private fun open(type: Int, automatic: Boolean? = null): ProductRegisterActivity {
        val intent = Intent(app, ProductRegisterActivity::class.java).putExtra(ProductRegisterActivity.ACTION_VIEW, type)
        automatic?.let { intent.putExtra(ProductRegisterActivity.ACTION_MODULE_AUTOMATIC, it) }
        val a = Robolectric.buildActivity(ProductRegisterActivity::class.java, intent).setup().get()
        idle()
        return a
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    private fun fillBasics(a: ProductRegisterActivity, combo: Boolean = false, price: String = "3.5") {
        type(a, R.id.editProductName, "Frijoles negros")
        type(a, R.id.editEsName, "Frijoles negros")
        type(a, R.id.editEnName, "Black beans")
        type(a, R.id.editEsDescription, "Frijoles negros de Pinar")
        type(a, R.id.editEnDescription, "Black beans from Pinar")
        type(a, R.id.editMarck, "La Granja")
        type(a, R.id.editWeight, "500")
        type(a, R.id.editPrice, price)
        click(a, R.id.lytSpinnerCategories)
        chooseCategory(a, "CategoryBottomSheet", "Alimentos", "Granos")
        if (!combo) {
            click(a, R.id.lyt612)
            chooseSingle("Ambiente")
        }
    }

    /** J14: a simple product through its pages, saved locally. */
    private fun saveSimpleProduct(): ProductRegisterActivity {
        val a = open(0)
        fillBasics(a)
        next(a)
        assertTitle(a, "Galería de fotos")
        pickPicture(a)
        next(a)
        assertTitle(a, "Provincias de entrega")
        click(a, R.id.rbAddProdOnlyHav)
        next(a)
        assertTitle(a, "Vista previa")
        click(a, R.id.btnFinish)
        return a
    }

    private fun next(a: ProductRegisterActivity) {
        val before = a.positionPage
        click(a, R.id.btnNext)
        assertEquals("refused: ${shown(a)} ${dialogTextOrNull()}", before + 1, a.positionPage)
    }

    private fun type(a: Activity, id: Int, value: String) = a.findViewById<EditText>(id).setText(value)
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun click(a: Activity, id: Int) { a.findViewById<View>(id).performClick(); idle() }
    private fun assertTitle(a: ProductRegisterActivity, title: String) = assertEquals(title, a.supportActionBar!!.title)

    private fun shown(a: Activity): List<String> = texts(a.window.decorView)


    private fun find(v: View, test: (View) -> Boolean): View? {
        if (test(v)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), test)?.let { return it }
        return null
    }

    private fun dialogTextOrNull(): String? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { d ->
        d.findViewById<TextView>(android.R.id.message)?.text?.toString()
    }

    private fun dialogText(): String = dialogTextOrNull()!!

    /** Clicks the row of a list that shows [label], after laying the list out. */
    private fun clickRow(rv: RecyclerView, label: String) {
        laidOut(rv)
        for (i in 0 until rv.childCount) {
            val row = rv.getChildAt(i)
            if (texts(row).contains(label)) { row.performClick(); idle(); return }
        }
        throw AssertionError("no row $label in ${(0 until rv.childCount).map { texts(rv.getChildAt(it)) }}")
    }

    private fun sheetRoot(a: ProductRegisterActivity, tag: String): View {
        val f = a.fragment!!.childFragmentManager.findFragmentByTag(tag) ?: a.supportFragmentManager.findFragmentByTag(tag)
            ?: a.fragment!!.parentFragmentManager.findFragmentByTag(tag)
        return (f as DialogFragment).dialog!!.window!!.decorView
    }

    private fun chooseCategory(a: ProductRegisterActivity, tag: String, vararg path: String) {
        idle()
        val root = sheetRoot(a, tag)
        path.forEach { clickRow(find(root) { it.id == R.id.recycleViewCategories } as RecyclerView, it) }
    }

    private fun chooseMenu(a: ProductRegisterActivity, label: String) {
        idle()
        val root = sheetRoot(a, "MenuListBottomSheet")
        clickRow(find(root) { it is RecyclerView } as RecyclerView, label)
    }

    /** Picks [label] in the latest single-choice dialog and accepts it. */
    private fun chooseSingle(label: String) {
        val d = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        val list = d.listView
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == label }
        list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
        d.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun writePicture(out: OutputStream, colour: Int) {
        val bitmap = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).drawColor(colour)
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
    }

    /** Follows the activities started from [a] (Dexter's own one opened) until one [matches]; returns its intent. */
    private fun startedFor(a: Activity, matches: (Intent) -> Boolean): Intent {
        var found: Intent? = null
        idleUntil {
            shadowOf(a).nextStartedActivityForResult?.intent?.let {
                if (matches(it)) found = it
                else Robolectric.buildActivity(Class.forName(it.component!!.className).asSubclass(Activity::class.java), it).setup()
            }
            found != null
        }
        return found!!
    }

    /** The gallery tile "+" opens the picture menu; [code] 0 gallery, 1 camera, 2 address. */
    private fun addMenu(a: ProductRegisterActivity, code: Int) {
        val rv = laidOut(a.findViewById(R.id.recycleViewGallery))
        rv.getChildAt(rv.childCount - 1).performClick()
        idle()
        val sheet = a.supportFragmentManager.findFragmentByTag("ImageMenuBottomSheet") as DialogFragment
        val root = sheet.dialog!!.window!!.decorView
        val labels = listOf(R.id.btnGallery, R.id.btnTakePhoto, R.id.btnDownloadPhoto)
        (find(root) { it.id == labels[code] } ?: throw AssertionError("menu ${texts(root)}")).performClick()
        idle()
    }

    private fun imageMenu(a: ProductRegisterActivity, tile: Int, label: String) {
        val rv = laidOut(a.findViewById(R.id.recycleViewGallery))
        rv.getChildAt(tile).performClick()
        idle()
        val root = (a.supportFragmentManager.findFragmentByTag("MenuListBottomSheet") as DialogFragment).dialog!!.window!!.decorView
        clickRow(find(root) { it is RecyclerView } as RecyclerView, label)
    }

    /** Picks a picture from the gallery and crops it through the uCrop replacement. */
    private fun pickPicture(a: ProductRegisterActivity) {
        addMenu(a, 0)
        val chooser = shadowOf(a).nextStartedActivityForResult
        val picture = File(app.filesDir, "pick-${System.nanoTime()}.jpg")
        picture.outputStream().use { writePicture(it, Color.RED) }
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        crop(a)
    }

    private fun crop(a: ProductRegisterActivity) {
        idle()
        val request = shadowOf(a).nextStartedActivityForResult
        assertNotNull("no crop started", request)
        assertEquals(UCropActivity::class.java.name, request.intent.component!!.className)
        val crop = Robolectric.buildActivity(UCropActivity::class.java, request.intent).setup().get()
        (find(crop.window.decorView) { it is Button && it.text == "Recortar" } as Button).performClick()
        val result = shadowOf(crop)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        shadowOf(a).receiveResult(request.intent, result.resultCode, result.resultIntent)
        idle()
    }

    /** On the module page: the child row showing [name] is raised to [count] units with its "+" button. */
    private fun addChild(a: ProductRegisterActivity, name: String, count: Int) {
        repeat(count) {
            val rv = laidOut(a.findViewById(R.id.recycleViewModules))
            val row = (0 until rv.childCount).map { rv.getChildAt(it) }.first { r -> texts(r).any { it.startsWith(name) } }
            row.findViewById<View>(R.id.btnAddModule).performClick()
            idle()
        }
    }
}
