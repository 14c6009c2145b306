/*
 * Shows one stored product and, when a log entry exists for it, sets each differing log value
 * beside the product's own value, in red for categories. onResume posts initView 100 ms later.
 * initView reloads `p` by the "id" extra and `pLog` by storeId, then fills every section through
 * stackedImage, initSpanish and distributorName. The options menu, the dialogs and the bottom
 * sheets change the product. A product whose storeId is -1 is edited in place and stored through
 * objectBoxController. Any other product goes through serviceController, whose nested callbacks
 * hold the activity by WeakReference and post their dialogs to the main looper. Handlers that
 * dereference `p` with `!!` need initView to have run first.
 */
package com.android.provider.kotlin.view.activity.product

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.android.provider.kotlin.R
import com.android.provider.kotlin.persistence.entity.log.ELogProduct
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.view.activity.BaseActivity
import com.android.provider.kotlin.view.common.Utils
import com.android.provider.kotlin.view.fragment.bottomsheet.DistributionBottomSheet
import com.android.provider.kotlin.view.fragment.bottomsheet.ModuleBottomSheet
import com.android.provider.kotlin.view.widget.NumberIntDialog
import com.android.provider.kotlin.view.widget.PriceDialog
import com.android.provider.kotlin.view.widget.StockDialog
import android.graphics.Paint
import androidx.appcompat.widget.LinearLayoutCompat
import com.android.provider.kotlin.view.common.IntegerVersionSignature
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import java.io.File
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import com.android.provider.kotlin.persistence.common.EnumAction
import com.android.provider.kotlin.persistence.entity.log.ELogImage
import com.android.provider.kotlin.persistence.entity.origin.EDistributorChildren
import com.android.provider.kotlin.persistence.entity.origin.EImage
import com.android.provider.kotlin.view.common.Dimension
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import android.text.TextUtils
import com.android.provider.kotlin.persistence.entity.log.ELogAlternativeCategory
import com.android.provider.kotlin.persistence.entity.origin.EAlternativeCategory
import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import androidx.core.view.iterator
import android.os.Environment
import android.os.Looper
import android.text.InputType
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.persistence.entity.origin.EDistributor
import com.android.provider.kotlin.persistence.entity.origin.EModule
import com.android.provider.kotlin.view.common.Dialog
import com.android.provider.kotlin.view.fragment.bottomsheet.MenuProdDetailBottomSheet
import com.android.provider.kotlin.view.impl.ICallback
import com.android.provider.kotlin.view.impl.IMenuList
import com.android.provider.kotlin.view.impl.IOnClick
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Date
import java.util.UUID
import androidx.appcompat.app.AlertDialog
import com.android.provider.kotlin.persistence.domain.common.DSyncParam
import com.android.provider.kotlin.persistence.domain.product.DPriceCut
import com.android.provider.kotlin.persistence.domain.product.DProductAction
import android.content.DialogInterface
import android.widget.Toast
import com.android.provider.kotlin.view.activity.product.log.ProductLogChangeActivity

class ProductDetailActivity: BaseActivity() {

    companion object {

        /**
         * Extras key under which initView and onCreateOptionsMenu read the product's local id.
         * duplicateProfilerProduct rewrites that key so the copy is shown from then on.
         */
        const val PRODUCT_ID = "id"
        /**
         * Key for frmAction in the intent built by combos(). The other editing paths write the
         * same text as a literal, "ACTION_VIEW".
         */
        private const val ACTION_VIEW = "ACTION_VIEW"

    }

    /**
     * Intent extras, kept so initView can reload the product by id on every call. Duplicating a
     * product overwrites its "id" entry.
     */
    var bundle: Bundle? = null
    /**
     * Menu captured in onCreateOptionsMenu. While it is null, menuItemHidden does nothing, so
     * initView cannot hide items before the menu exists.
     */
    private var menuAction: Menu? = null

    /**
     * The product on screen. It stays null until the first initView, 100 ms after resume, and most
     * handlers dereference it with `!!`.
     */
    var p: EProduct? = null
    /**
     * The log entry matched by the product's storeId. When it is null, no log values, log photos
     * or log provinces are shown.
     */
    var pLog: ELogProduct? = null

    /**
     * Section code (0 to 5) chosen last in the options sheet. It is forwarded to the edit screen
     * as the ACTION_VIEW extra.
     */
    var frmAction: Int = 0

    /**
     * Row position passed in by the caller, defaulting to 0. It is returned unchanged when the
     * home item closes the screen.
     */
    var adapterPosition: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_product_details)

        bundle = intent.extras
        // `getInt` with default 0 plus the elvis covers both a missing key and a missing extras
        // bundle.
        adapterPosition = bundle?.getInt("adapterPosition", 0) ?: 0

        //set toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        //set bar title
        supportActionBar!!.title = "Detalle del producto"
        // add back arrow to toolbar
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        // set toolbar title color
        toolbar.setTitleTextColor(ContextCompat.getColor(baseContext, R.color.textColorPrimaryInverse))

        //init language buttons
        Utils.setLocked(findViewById<RelativeLayout>(R.id.btnEnglish).getChildAt(0) as ImageView)
        // Initial state: the Spanish button is unlocked and the English one locked. This matches
        // initView, which always fills the language texts through initSpanish.
        Utils.setUnlocked(findViewById<RelativeLayout>(R.id.btnSpanish).getChildAt(0) as ImageView)
        // Each language button locks the other icon, unlocks its own and refills only the
        // language-dependent texts from the `p` and `pLog` already loaded.
        findViewById<RelativeLayout>(R.id.btnSpanish).setOnClickListener {
            Utils.setLocked(findViewById<RelativeLayout>(R.id.btnEnglish).getChildAt(0) as ImageView)
            Utils.setUnlocked(findViewById<RelativeLayout>(R.id.btnSpanish).getChildAt(0) as ImageView)
            initSpanish()
        }
        findViewById<RelativeLayout>(R.id.btnEnglish).setOnClickListener {
            Utils.setLocked(findViewById<RelativeLayout>(R.id.btnSpanish).getChildAt(0) as ImageView)
            Utils.setUnlocked(findViewById<RelativeLayout>(R.id.btnEnglish).getChildAt(0) as ImageView)
            initEnglish()
        }

        //show shipping
        findViewById<CardView>(R.id.btnProductShipping).setOnClickListener {
            showDistribution()
        }

        findViewById<CardView>(R.id.btnProductCombos).setOnClickListener {
            showCombos()
        }

        //price cut, only when the provider shows prices
        findViewById<LinearLayout>(R.id.frmShowPrice).visibility = View.INVISIBLE
        // The price frame starts invisible. The change-price listener is attached, and the frame
        // shown, only when the session allows prices.
        if(getApplication()!!.session()!!.showPrice){
            findViewById<LinearLayout>(R.id.btnChangePrice).setOnClickListener {
                priceCut()
            }
            findViewById<LinearLayout>(R.id.frmShowPrice).visibility = View.VISIBLE
        }

        //update stock
        findViewById<LinearLayout>(R.id.btnUpdateStock).setOnClickListener {
            updateStock()
        }

        // Tapping the minimum-inventory row opens the integer dialog. initView hides this row for
        // combos.
        findViewById<LinearLayout>(R.id.lytMinInventory).setOnClickListener {
            updateMinInventory()
        }

        // The cost text doubles as the button for editing the cost price.
        findViewById<TextView>(R.id.txtShoppingViewCosPrice).setOnClickListener {
            updateCostPrice()
        }

        // Toggles the photo area between the product's gallery (im1) and the log's proposed
        // gallery (im2).
        findViewById<LinearLayout>(R.id.btnOriginalPhoto).setOnClickListener {
            originalPhoto(it)
        }
        findViewById<LinearLayout>(R.id.btnProposedPhoto).setOnClickListener {
            proposedPhoto(it)
        }

    }

    /**
     * Shows the log gallery. logStackedImage dereferences `pLog!!`, and initView only makes the
     * photo menu visible when `pLog` is not null.
     */
    private fun proposedPhoto(v: View){
        findViewById<AppCompatImageView>(R.id.im1).visibility = View.INVISIBLE
        findViewById<AppCompatImageView>(R.id.im2).visibility = View.VISIBLE
        logStackedImage()
    }

    /**
     * Restores the product gallery and its marker image. stackedImage also reloads the main image
     * into the slider.
     */
    private fun originalPhoto(v: View){
        findViewById<AppCompatImageView>(R.id.im1).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.im2).visibility = View.INVISIBLE
        stackedImage()
    }

    /**
     * Edits the product's cost. It does nothing in read-only sessions. On accept, the cost is
     * stored as a Double, `p` is saved and initView reloads everything from storage.
     */
    private fun updateCostPrice(){
        if(getApplication()!!.session()!!.readOnly) return

        val dialog = PriceDialog(this, R.style.MyDialogTheme)
        val title = "Cambiar precio de costo"
        dialog.setTitle(title)
        // The dialog is seeded with the current cost, so `p` and its cost must already be loaded.
        dialog.setPrice(p?.cost!!.toFloat())
        dialog.addPriceListener(object : PriceDialog.IPrice{
            override fun accept(price: Float?) {

                p?.cost = price!!.toDouble()
                objectBoxController!!.product.put(p)
                // initView rereads `p` from the store, so the saved value is what appears.
                initView()

            }

            override fun cancel() {

            }
        })
        dialog.show()
    }

    /**
     * Edits minimumInventory the same way as the cost: it returns early when read-only, seeds the
     * dialog with the current value, saves `p` on accept and then reloads the view.
     */
    private fun updateMinInventory() {
        if(getApplication()!!.session()!!.readOnly) return

        val dialog = NumberIntDialog(this, R.style.MyDialogTheme)
        val title = "Cambiar inventario mínimo"
        dialog.setTitle(title)
        val minInventory: Int = p?.minimumInventory!!
        dialog.setNumberInt(minInventory)
        dialog.setHint("Inventario mínimo(*)")
        dialog.addNumberIntListener(object : NumberIntDialog.INumberInt{
            override fun accept(stock: Int) {

                p?.minimumInventory = stock
                objectBoxController!!.product.put(p)
                initView()

            }

            override fun cancel() {

            }
        })
        dialog.show()

    }

    /**
     * Every resume, including the return from edit, upload or history screens, refreshes the
     * screen 100 ms later. `p` stays null until that runnable runs.
     */
    override fun onResume() {
        super.onResume()
        Handler().postDelayed({
            initView()
        }, 100)
    }

    /**
     * Changes stock by a difference, not to an absolute value. It is blocked in read-only
     * sessions, and the dialog is seeded with the current stock.
     */
    private fun updateStock(){
        if(getApplication()!!.session()!!.readOnly) return

        val dialog = StockDialog(this, R.style.MyDialogTheme)
        val title = "Cambiar cantidad"
        dialog.setTitle(title)
        val quantity: Int = p?.stock!!
        dialog.setStock(quantity)
        dialog.addPriceListener(object : StockDialog.IStock{
            override fun accept(stock: Int) {
                //if local store, then update stock local
                if(p?.storeId == -1L){
                    p?.stock = p?.stock!! + stock
                    objectBoxController!!.product.put(p)
                    initView()
                }else{
                    updateStockService(stock)
                }
            }

            override fun cancel() {

            }
        })
        dialog.show()
    }

    /**
     * Shows a progress bar and sends the difference with the token, the storeId narrowed to Int
     * and the session's site id. The outcome arrives through UpdateStockServiceCallback.
     */
    private fun updateStockService(diff: Int){
        showProgressBar(R.string.update_product_stock)
        serviceController!!.updateStockService(
            UpdateStockServiceCallback(this),
            getApplication()!!.token(),
            diff,
            this.p?.storeId!!.toInt(),
            getApplication()!!.session()!!.siteId
            )
    }

    /**
     * Does nothing for a product without modules. Otherwise it hands the local id to the module
     * sheet under "PRODUCT_ID".
     */
    private fun showCombos() {
        if(p?.modules!!.isEmpty()) return
        val d = Bundle()
        d.putLong("PRODUCT_ID", p?.id!!)
        ModuleBottomSheet.newInstance(d)
            .show(supportFragmentManager, "ModuleBottomSheet")
    }

    /**
     * Opens the province sheet with the local id. LOG_PROVINCES is added only when a log entry
     * exists, so the sheet is told about log provinces only then.
     */
    private fun showDistribution() {
        val d = Bundle()
        d.putLong("PRODUCT_ID", p?.id!!)
        if(pLog != null)
            d.putBoolean("LOG_PROVINCES", true)
        DistributionBottomSheet.newInstance(d)
            .show(supportFragmentManager, "DistributionBottomSheet")
    }

    /**
     * Compares the province ids of `p` and `pLog`. A size mismatch counts as different. Equal
     * sizes count as the same only when every product id appears in the log list. Order does not
     * matter: product [1, 2] and log [2, 1] give false. Both `p` and `pLog` must be non-null;
     * initView checks `pLog` first.
     */
    private fun isDifferentDistribution() : Boolean{
        val productProvinces = mutableListOf<Long>()
        val logProvinces = mutableListOf<Long>()
        p?.provinces!!.forEach {
            productProvinces.add(it.provinceId)
        }
        pLog?.provinces!!.forEach {
            logProvinces.add(it.provinceId)
        }

        var different = true
        if(productProvinces.size == logProvinces.size){
            different = false
            productProvinces.forEach{
                if(logProvinces.indexOf(it) == -1){
                    different = true
                }
            }
        }
        return different
    }


    // Fills the product screen from the stored product; the log fields show the
    // values of the product's log entry where they differ from the product.
    fun initView(){
        // Rereads the product on every call, so values saved by dialogs or other screens appear. A
        // missing id makes the `!!` below throw.
        p = objectBoxController!!.product[bundle!!.getLong("id")]
        // The log entry is keyed by storeId, not by the local id. Null means no pending changes to
        // compare.
        pLog = objectBoxController!!.productLog(p!!.storeId!!)

        findViewById<TextView>(R.id.textDefaultReplenish).text = if(p?.defaultReplenish == true) "Sí" else "No"

        // A local-only product has no server history or sync, so both items are hidden. This only
        // happens once the menu has been created.
        if(p?.storeId == -1L && menuAction != null){
            menuItemHidden(R.id.item_change_history,false)
            menuItemHidden(R.id.item_sync,false)
        }
        // Read-only sessions lose the options entry, which gives the editing actions.
        if(applicationProvider?.session()!!.readOnly){
            menuItemHidden(R.id.item_option,false)
        }
        if (p?.conservation?.target != null){
            findViewById<TextView>(R.id.textConservationKind).text = p?.conservation?.target?.name.toString()
        }

        // The log's conservation kind is written only when its name differs from the text
        // currently shown for the product.
        if(pLog?.conservation?.target != null){
            val vName = pLog?.conservation?.target?.name
            if(findViewById<TextView>(R.id.textConservationKind).text.toString() != vName){
                findViewById<TextView>(R.id.textLogConservationKind).text = vName.toString()
            }
        }

        // Any exception while loading the slider image is swallowed, so the rest of the screen
        // still fills. With no main image, the `image!!` below throws and the slider stays
        // cleared.
        try{
            Glide.with(baseContext).clear(findViewById<View>(R.id.sliderProductImage) as AppCompatImageView)
            val image = objectBoxController!!.mainImage(p!!)
            if(image != null && fileController!!.isImageAvailable(image.name)){
                // Memory and disk caching are turned off, and the signature changes with the
                // current time. Every call therefore reads the file again, so an image replaced at
                // the same path shows up.
                val r = Glide.with(baseContext)
                        .load(File(fileController!!.getImageFullPath(image.name!!)))
                        .apply(RequestOptions.placeholderOf(R.drawable.no_image).override(320,320))
                        .apply(RequestOptions.skipMemoryCacheOf(true))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
                                .signature(IntegerVersionSignature(System.currentTimeMillis().toInt())))
                        .transition(DrawableTransitionOptions.withCrossFade())
                r.into(findViewById<View>(R.id.sliderProductImage) as AppCompatImageView)
            }else {
                uploadStackedImage(findViewById<View>(R.id.sliderProductImage) as AppCompatImageView, image!!)
            }
        }catch (e: Exception){}

        // The log price is cleared first and filled only when the log's priceReference differs
        // from the product's price.
        findViewById<TextView>(R.id.txtLogProductPrice).text = ""
        if(pLog != null) {
            if (p?.price != pLog?.priceReference) {
                findViewById<TextView>(R.id.txtLogProductPrice).text = "$" + Utils.getFormatDouble(pLog?.priceReference)
                (findViewById<TextView>(R.id.txtLogProductPrice).parent as View).visibility = View.VISIBLE
            }
        }

        (findViewById<View>(R.id.im1) as AppCompatImageView).visibility = View.VISIBLE
        (findViewById<View>(R.id.im2) as AppCompatImageView).visibility =  View.INVISIBLE

        // Rebuilds the thumbnail strip. When the product has any gallery image, this also reloads
        // the slider with the main image, or the first one.
        stackedImage()
        // The log shipping count is hidden by default. It appears only when the log's provinces
        // differ from the product's and the log has at least one.
        findViewById<TextView>(R.id.textCountLogShipping).text = ""
        findViewById<TextView>(R.id.textCountLogShipping).visibility = View.INVISIBLE

        if(pLog != null && isDifferentDistribution()){
            findViewById<TextView>(R.id.textCountLogShipping).visibility = View.VISIBLE
            val pList = pLog?.provinces!!
            findViewById<TextView>(R.id.textCountLogShipping).text = pList.size.toString()
            if(pList.size == 0){
                findViewById<TextView>(R.id.textCountLogShipping).visibility = View.INVISIBLE
            }
        }

        // A local product has no store id, so a dash is shown instead.
        findViewById<TextView>(R.id.textProductId).text = if (p?.storeId == -1L) "-" else "${p?.storeId}"
        findViewById<TextView>(R.id.textProductType)?.text = p?.descriptorName
        findViewById<TextView>(R.id.textProductStock)?.text = "${p?.stock}"
        // For a combo, the stock shown is the number of complete sets the module stocks allow. If
        // the calculation throws, "0" is shown.
        if(p?.modules!!.isNotEmpty()) {
            findViewById<TextView>(R.id.textProductStock)?.text = try{
                combinationCountModule().toString()
            }catch (e: Exception){ "0" }
        }
        findViewById<TextView>(R.id.txtViewProductPrice).text = Utils.getFormatDouble(p?.price)
        // The reference price is shown struck through only when it is positive and below the
        // price. For example, price 12 with reference 10 shows "$10" crossed out; reference 0
        // shows nothing.
        if(p?.priceReference!! > 0 && p?.price!! > p?.priceReference!!) {
            findViewById<TextView>(R.id.txtViewProductPriceStrike)?.text = "$" + Utils.getFormatDouble(p?.priceReference)
            findViewById<TextView>(R.id.txtViewProductPriceStrike)?.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG)
        }

        findViewById<TextView>(R.id.txtShoppingViewProductPrice).text = Utils.getFormatDouble(p?.salePrice)
        // Products of kind 2 hide the sale price row.
        if(p?.kind == 2L){
            (findViewById<TextView>(R.id.txtShoppingViewProductPrice).parent as View).visibility = View.GONE
        }
        // Same strike-through rule as the price above, applied to the sale price and its
        // reference.
        if(p?.referenceSalePrice!! > 0 && p?.salePrice!! > p?.referenceSalePrice!!) {
            findViewById<TextView>(R.id.txtShoppingViewProductPriceStrikes)?.text = "$" + Utils.getFormatDouble(p?.referenceSalePrice)
            findViewById<TextView>(R.id.txtShoppingViewProductPriceStrikes)?.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG)
        }
        findViewById<TextView>(R.id.txtShoppingViewCosPrice).text = "Costo: ${Utils.getFormatDouble(p?.cost!!)}"

        findViewById<TextView>(R.id.textProductNameProvider).text = p?.productName
        findViewById<TextView>(R.id.textLogProductNameProvider).text = ""
        // The comparison is case-sensitive, so a name differing only in case still appears as a
        // log change.
        if(pLog != null && !pLog?.productName.equals(p?.productName, false )){
            findViewById<TextView>(R.id.textLogProductNameProvider).text = pLog?.productName
        }

        findViewById<TextView>(R.id.textProductBarCode).text = p?.barCode
        findViewById<TextView>(R.id.textLogProductBarCode).text = ""
        if(pLog != null && !p?.barCode.equals(pLog?.barCode, false)){
            findViewById<TextView>(R.id.textLogProductBarCode).text = pLog?.barCode
        }
        findViewById<TextView>(R.id.textProviderName).text = p?.provider!!.target.name

        // An empty or null brand reads "Sin marca". The log brand is still compared against the
        // raw value.
        findViewById<TextView>(R.id.textProductBrand).text = if(p?.brand.isNullOrEmpty()) "Sin marca" else p?.brand
        findViewById<TextView>(R.id.textLogProductBrand).text = ""
        if(pLog != null && !p?.brand.equals(pLog?.brand, false)){
            findViewById<TextView>(R.id.textLogProductBrand).text = pLog?.brand
        }
        findViewById<TextView>(R.id.textProductMinimumPurchase).text = "${p?.minimumPurchase}"
        findViewById<TextView>(R.id.textLogProductMinimumPurchase).text = ""
        // The log minimum purchase is shown whenever it differs from the product's, including when
        // the log value is null.
        if(pLog != null && p?.minimumPurchase!! != pLog?.minimumPurchase ){
            findViewById<TextView>(R.id.textLogProductMinimumPurchase).text = "${pLog?.minimumPurchase}"
        }


        // deliveryDate must be non-null here. It is shown as "Si" or "No", with the log value
        // shown only when it differs.
        findViewById<TextView>(R.id.textProductDate).text = if(p?.deliveryDate!!) "Si"  else "No"
        findViewById<TextView>(R.id.textLogProductDate).text = ""
        if(pLog != null && p?.deliveryDate != pLog?.deliveryDate ){
            findViewById<TextView>(R.id.textLogProductDate).text = if(pLog?.deliveryDate!!) "Si"  else "No"
        }

        findViewById<TextView>(R.id.textShowDescriptionInVoucher).text = if(p?.showVoucherDescription!!) "Si"  else "No"

        // The count of provinces on the product itself, beside the log count above.
        findViewById<TextView>(R.id.textCountShipping).text = p?.provinces!!.size.toString()
        findViewById<TextView>(R.id.textCountCombos).text = p?.modules!!.size.toString()

        // Language texts are always refilled in Spanish, whichever language button was chosen
        // last.
        initSpanish()
        // Fills the distributor name and the log's distributor name. It needs `p` and `pLog`
        // already loaded.
        distributorName()

        findViewById<TextView>(R.id.textInventoryMin).text = "${p?.minimumInventory}"
        findViewById<LinearLayout>(R.id.lytMinInventory).visibility = View.VISIBLE
        findViewById<LinearLayoutCompat>(R.id.layoutDefaultReplenish).visibility = View.VISIBLE
        // Combos take their stock from their modules, so the minimum-inventory and
        // default-replenish rows are hidden for them.
        if(p?.modules!!.isNotEmpty()){
            findViewById<LinearLayout>(R.id.lytMinInventory).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.layoutDefaultReplenish).visibility = View.GONE
        }

        // The original/proposed photo switch is offered only when a log entry exists, because the
        // proposed view reads `pLog!!`.
        findViewById<LinearLayout>(R.id.ltyMenuPhotoChange).visibility = View.INVISIBLE
        if(pLog != null){
            findViewById<LinearLayout>(R.id.ltyMenuPhotoChange).visibility = View.VISIBLE
        }

        // A weight of zero or less reads "No procede". The log weight is shown only when it is
        // non-zero and differs from the product's.
        findViewById<TextView>(R.id.textProductWeight).text = if(p?.weight!! > 0) Utils.getFormatDouble(p?.weight) else "No procede"
        if(pLog != null && pLog?.weight !=  0.0 && pLog?.weight!! != p?.weight!!){
            findViewById<TextView>(R.id.textLogProductWeight).text = if(pLog?.weight!! > 0) Utils.getFormatDouble(pLog?.weight) else ""
        }
    }



    /**
     * Rebuilds the thumbnail strip from the product's galleries. Each thumbnail is 44 dp square
     * with a 4 dp right margin. Its tag holds the image id, which clickedStackedImage uses to find
     * the image again. The strip becomes visible only with two or more images.
     */
    private fun stackedImage() {
        findViewById<LinearLayout>(R.id.ltyStackedWidget).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.ltyStackedWidget).removeAllViews()

        for (image in p!!.galleries) {
            val view: View = LayoutInflater.from(baseContext).inflate(R.layout.layout_item_stacked_image, null, false)

            val dp44 = Dimension.dpToPx(44, baseContext)
            val margin4 = Dimension.dpToPx(4, baseContext)
            val params = LinearLayout.LayoutParams(dp44, dp44)
            params.rightMargin = margin4
            view.layoutParams = params

            view.tag = image.id
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    clickedStackedImage(view)
                }
            })

            val imageStacked = view.findViewById<AppCompatImageView>(R.id.stackedImage1)
            // Each thumbnail is loaded from the stored gallery entry for that id, from a local
            // file when available, else from its name as a URL.
            uploadStackedImage(imageStacked, objectBoxController!!.productGalleries[image.id])

            findViewById<LinearLayout>(R.id.ltyStackedWidget).addView(view)
        }

        if (p?.galleries?.toMutableList()!!.isNotEmpty()) {
            // The main image (else the first) is shown from its local file, or from its URL when it
            // has none.
            uploadStackedImage(findViewById(R.id.sliderProductImage), objectBoxController!!.mainImage(p!!) ?: p!!.galleries.first())
        }

        // A single image is already shown in the slider, so the strip stays hidden until there are
        // at least two.
        if (p?.galleries!!.size > 1) {
            findViewById<LinearLayout>(R.id.ltyStackedWidget).visibility = View.VISIBLE
        }
    }

    /**
     * Builds the strip from the log's galleries, skipping entries whose status is DELETED.
     * Thumbnails are tagged by log image id for clickedLogStackedImage. Unlike the product strip,
     * it becomes visible with one or more log images, counting deleted entries.
     */
    private fun logStackedImage() {
        findViewById<LinearLayout>(R.id.ltyStackedWidget).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.ltyStackedWidget).removeAllViews()

        for (image in pLog!!.galleries) {
            if (image.status != EnumAction.DELETED.v) {
                val view: View = LayoutInflater.from(baseContext).inflate(R.layout.layout_item_stacked_image, null, false)

                val dp44 = Dimension.dpToPx(44, baseContext)
                val margin4 = Dimension.dpToPx(4, baseContext)
                val params = LinearLayout.LayoutParams(dp44, dp44)
                params.rightMargin = margin4
                view.layoutParams = params

                view.tag = image.id
                view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        clickedLogStackedImage(view)
                    }
                })

                val imageStacked = view.findViewById<AppCompatImageView>(R.id.stackedImage1)
                // The log image is read again by id from logImage before loading.
                uploadStackedLogImage(imageStacked, objectBoxController!!.logImage[image.id])

                findViewById<LinearLayout>(R.id.ltyStackedWidget).addView(view)
            }
        }

        if (pLog?.galleries!!.size >= 1) {
            findViewById<LinearLayout>(R.id.ltyStackedWidget).visibility = View.VISIBLE
        }
    }

    /**
     * Clears any pending Glide load on the view. It then shows the image from its local file when
     * fileController reports it available, and otherwise treats its name as a URL.
     */
    private fun uploadStackedImage(imageView: AppCompatImageView, image: EImage?) {
        Glide.with(baseContext).clear(imageView)

        if (fileController!!.isImageAvailable(image?.name)) {
            val file = File(fileController!!.getImageFullPath(image?.name!!))
            loadImageFile(file, imageView)
        } else {
            loadImageFromUrl(image, imageView)
        }
    }

    /**
     * Loads a log thumbnail. It first tries the local file named without the "log_" prefix, then
     * the full stored name as a local file, then the name as a URL.
     */
    private fun uploadStackedLogImage(imageView: AppCompatImageView, image: ELogImage) {
        Glide.with(baseContext).clear(imageView)

        // Takes the part after the last "/", or the whole name when it has no slash.
        val s = image.name!!.split("/").get(image.name!!.split("/").size - 1)

        // Log images may refer to a local file stored without the "log_" prefix
        if (s.startsWith("log_") && fileController!!.isImageAvailable(s.lowercase().replace("log_", ""))) {
            // The whole segment is lowercased before the prefix is removed. For example,
            // "a/log_Pic.jpg" looks up "pic.jpg".
            val file = File(fileController!!.getImageFullPath(s.lowercase().replace("log_", "")))
            loadImageFile(file, imageView)
        } else if (fileController!!.isImageAvailable(image?.name)) {
            val file = File(fileController!!.getImageFullPath(image?.name!!))
            loadImageFile(file, imageView)
        } else {
            loadImageFromUrl(image, imageView)
        }
    }

    /**
     * Takes the URL from the name of an ELogImage or EImage; any other value leaves an empty
     * string. The URL is loaded as a bitmap with caching off and a time-based signature, so it is
     * fetched again every time. The bitmap is set directly on the view. onLoadCleared does
     * nothing, so the view keeps its last bitmap when the load is cleared.
     */
    private fun loadImageFromUrl(image: Any?, imageView: AppCompatImageView) {
        var imageUrl = ""
        if (image is ELogImage) {
            imageUrl = image.name.toString()
        } else if (image is EImage) {
            imageUrl = image.name.toString()
        }
        Glide.with(baseContext)
            .asBitmap()
            .load(Uri.parse(imageUrl))
            .apply(RequestOptions
                .diskCacheStrategyOf(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .signature(IntegerVersionSignature(System.currentTimeMillis().toInt())))
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    imageView.setImageBitmap(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    /**
     * Loads a local file into a view at 320×320 with a no-image placeholder and a cross-fade.
     * Skipping both caches and using a time signature means each call rereads the file.
     */
    fun loadImageFile(image: File, imageView: AppCompatImageView) {
        Glide.with(baseContext)
            .load(image)
            .apply(RequestOptions.placeholderOf(R.drawable.no_image).override(320, 320))
            .apply(RequestOptions.skipMemoryCacheOf(true))
            .apply(RequestOptions
                .diskCacheStrategyOf(DiskCacheStrategy.NONE)
                .signature(IntegerVersionSignature(System.currentTimeMillis().toInt())))
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }

    /**
     * Shows a tapped log thumbnail in the slider. The "log_" prefix is stripped and the name
     * lowercased only when the prefix is present. The result is loaded as a local file path, with
     * no URL fallback. An unknown id leaves the slider cleared.
     */
    private fun clickedLogStackedImage(v: View) {
        val image: ELogImage? = objectBoxController!!.logImage[v.tag.toString().toLong()]
        Glide.with(baseContext).clear(findViewById<AppCompatImageView>(R.id.sliderProductImage))
        if (image != null) {
            var s = image.name!!.split("/").get(image.name!!.split("/").size - 1)
            if (s.startsWith("log_")) {
                s = s.lowercase().replace("log_", "")
            }
            val file = File(fileController!!.getImageFullPath(s))
            loadImageFile(file, findViewById(R.id.sliderProductImage))
        }
    }

    /**
     * Shows a tapped product thumbnail in the slider only when its local file exists. Otherwise
     * the slider is left cleared.
     */
    private fun clickedStackedImage(v: View) {
        val image: EImage? = objectBoxController!!.productGalleries[v.tag.toString().toLong()]
        Glide.with(baseContext).clear(findViewById<AppCompatImageView>(R.id.sliderProductImage))
        if (image != null && fileController!!.isImageAvailable(image.name)) {
            val file = File(fileController!!.getImageFullPath(image.name!!))
            loadImageFile(file, findViewById(R.id.sliderProductImage))
        }
    }

    /**
     * Scans the distributors of the product's provider for the given id. The last match wins, and
     * null is returned when none matches.
     */
    private fun indexOfDistributor(distributorId: Long): EDistributorChildren? {
        var children: EDistributorChildren? = null
        for (i in objectBoxController!!.myDistributors(p!!.provider.targetId)) {
            if (i.id.equals(distributorId)) {
                children = i
            }
        }
        return children
    }

    // Counts how many complete sets of the modules can be taken from their current stock
    private fun combinationCountModule(): Int {
        var mainStock = mutableListOf<Int>()

        // Builds a stock list aligned by index with p.modules. A module whose product is not found
        // by store id counts as stock 0.
        for (module in p!!.modules) {
            val product = objectBoxController!!.productByStoreId(module.prodId!!)
            if (product != null) {
                mainStock.add(product.stock)
            } else {
                mainStock.add(0)
            }
        }

        var oneSell = true
        var countOfSales = 0
        // Without this guard, modules that all need 0 units would never run out and the loop below
        // would never end.
        if (p!!.modules.none { it.productQty.toInt() > 0 }) return 0
        // Each round removes one full set from the stocks and counts only when every module had
        // enough. Example: stocks [5, 3] with quantities [2, 1] give [3, 2], then [1, 1], then
        // fail on the first module, so the result is 2.
        while (oneSell) {
            var moduleCount = 0
            var moduleInMainCount = 0
            for (module in p!!.modules) {
                if ((mainStock[moduleCount] - module.productQty.toInt()) >= 0) {
                    mainStock[moduleCount] -= module.productQty.toInt()
                    moduleInMainCount++
                } else {
                    mainStock[moduleCount] = 0
                    // Decrementing on a shortfall guarantees the count cannot reach modules.size,
                    // which ends the loop.
                    moduleInMainCount--
                }
                moduleCount++
            }
            if (moduleInMainCount == p!!.modules.size) {
                countOfSales++
            } else {
                oneSell = false
            }
        }
        return countOfSales
    }



    /**
     * Picks the distributor label. If the product's distributor is the provider's own, the
     * provider name is used. Id 0 gets a fixed label. Any other id is looked up among the
     * provider's distributors, and the previous text stays when there is no match.
     */
    private fun distributorName() {
        if(p?.distributorId == p?.provider!!.target.distributorId) {
            findViewById<TextView>(R.id.textDistributorName).text = p?.provider!!.target.name
        }else{
            if(p?.distributorId == 0L) {
                findViewById<TextView>(R.id.textDistributorName).text = "Distribuidor Nortia"
            }else {
                objectBoxController!!.myDistributors(p?.provider!!.targetId).forEach {d ->
                    if(d.id == p?.distributorId)
                        findViewById<TextView>(R.id.textDistributorName)?.text = d.name
                }
            }
        }

        // The log's distributor name is shown only when its id differs from the product's. Id 0
        // gets the same fixed label, and an unknown id shows empty text.
        findViewById<TextView>(R.id.textLogDistributorName).text = ""
        if(pLog != null && pLog?.distributorId != p?.distributorId){
            if(pLog?.distributorId == 0L) {
                findViewById<TextView>(R.id.textLogDistributorName).text = "Distribuidor Nortia"
            }else{
                var distributor = indexOfDistributor(pLog?.distributorId!!)
                findViewById<TextView>(R.id.textLogDistributorName).text = distributor?.name
            }
        }
    }

    /**
     * Concatenates category ids with no separator, in list order, only to compare the product list
     * with the log list. For example, [12, 3] gives "123".
     */
    private fun alternativeCategoryToString(list : List<EAlternativeCategory>): String{
        val list2 : MutableList<Int> = ArrayList()
        list.forEach {list2.add(it.categoryId)}
        return TextUtils.join("",list2)
    }

    private fun logAlternativeCategoryToString(list : List<ELogAlternativeCategory>): String{
        val list2 : MutableList<Int> = ArrayList()
        list.forEach {list2.add(it.categoryId)}
        return TextUtils.join("",list2)
    }

    /**
     * Rebuilds the alternative-category list in the given language. Each entry is numbered from 1
     * and carries its full path from the root category. When the log's list differs, the log
     * entries follow in red.
     */
    private fun alternativeCategory(lang: String) {
        findViewById<LinearLayout>(R.id.layoutViewAlternativeCategory)?.removeAllViews()
        var i=0
        p?.alternativeCategories!!.forEach { s ->
            var category = objectBoxController!!.category.get(s.categoryId.toLong())
            val view = layoutInflater.inflate(R.layout.layout_item_text, null, false)
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(
                Dimension.dpToPx(8, baseContext),
                Dimension.dpToPx(8, baseContext),
                Dimension.dpToPx(8, baseContext),
                Dimension.dpToPx(8, baseContext))
            view.layoutParams = params
            view.findViewById<TextView>(R.id.textId).text = "${++i}. ${(if(lang == "es") category.nameEs else category.nameEn)}"
            view.findViewById<TextView>(R.id.textReference).text = rootCategoryPath(s.categoryId.toLong(), ArrayList(),lang)
            findViewById<LinearLayout>(R.id.layoutViewAlternativeCategory)?.addView(view)
        }

        // When the log lists other alternative categories, they are added in red
        if(pLog != null) {
            // Both lists are reduced to id strings. When they differ, the whole log list is
            // appended in red after the product list, and numbering restarts at 1.
            var p2 = alternativeCategoryToString(p?.alternativeCategories!!.toList())
            var p3 = logAlternativeCategoryToString(pLog?.alternativeCategories!!.toList())
            if(p2 != p3) {
                var i = 0
                pLog?.alternativeCategories!!.forEach { s ->
                    var category = objectBoxController!!.category.get(s.categoryId.toLong())
                    val view = layoutInflater.inflate(R.layout.layout_item_text, null, false)
                    val params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.setMargins(
                        Dimension.dpToPx(8, baseContext),
                        Dimension.dpToPx(8, baseContext),
                        Dimension.dpToPx(8, baseContext),
                        Dimension.dpToPx(8, baseContext)
                    )
                    view.layoutParams = params
                    val textId = view.findViewById<TextView>(R.id.textId)
                    textId.text =
                        "${++i}. ${(if (lang == "es") category.nameEs else category.nameEn)}"
                    textId.setTextColor(
                        ContextCompat.getColor(
                            baseContext,
                            android.R.color.holo_red_dark
                        )
                    )
                    val textRefer: TextView = view.findViewById<TextView>(R.id.textReference)
                    textRefer.text = rootCategoryPath(s.categoryId.toLong(), ArrayList(), lang)
                    textRefer.setTextColor(
                        ContextCompat.getColor(
                            baseContext,
                            android.R.color.holo_red_dark
                        )
                    )
                    findViewById<LinearLayout>(R.id.layoutViewAlternativeCategory)?.addView(view)
                }
            }
        }
    }

    /**
     * Shows the main category name, or "-", in the chosen language. The row is added only when the
     * product has a category. The log category follows in red when it differs from the product's,
     * or when only the log has one.
     */
    private fun category(lang: String) {
        findViewById<LinearLayout>(R.id.layoutCategory).removeAllViews()
        val view = layoutInflater.inflate(R.layout.layout_item_text, null, false)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(
            Dimension.dpToPx(8, baseContext),
            Dimension.dpToPx(8, baseContext),
            Dimension.dpToPx(8, baseContext),
            Dimension.dpToPx(8, baseContext)
        )
        view.layoutParams = params
        view.findViewById<TextView>(R.id.textId).text =
            (if (lang == "es")
                (if (p?.category?.target == null) "-" else p?.category!!.target.nameEs)
            else
                (if (p?.category?.target == null) "-" else p?.category!!.target.nameEn))
        if(p?.category?.target != null) {
            view.findViewById<TextView>(R.id.textReference).text =
                rootCategoryPath(p?.category!!.targetId, ArrayList(), lang)
            findViewById<LinearLayout>(R.id.layoutCategory).addView(view)
        }
        // The two cases in which showLogCategory runs: both categories exist with different ids,
        // or only the log has one.
        if(pLog != null && p?.category?.target != null && pLog?.category?.target != null && p?.category!!.target.id != pLog?.category!!.target.id) {
            showLogCategory(lang)
        }else{
            if(p?.category?.target == null && (pLog?.category?.target != null)) {
                showLogCategory(lang)
            }
        }
    }

    /**
     * Builds a red row for the log's category name and path. It is added only when the log
     * category exists.
     */
    private fun showLogCategory(lang: String){
        val view = layoutInflater.inflate(R.layout.layout_item_text, null, false)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(
            Dimension.dpToPx(8, baseContext),
            Dimension.dpToPx(8, baseContext),
            Dimension.dpToPx(8, baseContext),
            Dimension.dpToPx(8, baseContext)
        )
        view.layoutParams = params
        val textId = view.findViewById<TextView>(R.id.textId)
        textId.text =
            (if (lang == "es")
                (if (pLog?.category?.target == null) "-" else pLog?.category!!.target.nameEs)
            else
                (if (pLog?.category?.target == null) "-" else pLog?.category!!.target.nameEn))
        textId.setTextColor(ContextCompat.getColor(baseContext, android.R.color.holo_red_dark))
        val textRefer = view.findViewById<TextView>(R.id.textReference)
        textRefer.setTextColor(ContextCompat.getColor(baseContext, android.R.color.holo_red_dark))
        if(pLog?.category?.target != null) {
            textRefer.text =
                rootCategoryPath(pLog?.category!!.targetId, ArrayList(), lang)
            findViewById<LinearLayout>(R.id.layoutCategory).addView(view)
        }
    }


    /**
     * Closes the screen without setting a result, unlike the home item handled in
     * onOptionsItemSelected.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * Fills the Spanish name, description and keywords, each with its log value when it differs.
     * For a combo, the description is the text followed by one numbered line per module, joined
     * with "\n". Category rendering errors are swallowed.
     */
    private fun initSpanish(){
        findViewById<TextView>(R.id.textProductName).text = p?.productNameEs
        findViewById<TextView>(R.id.textLogProductName).text = ""
        if (pLog != null && !pLog?.productNameEs.equals(p?.productNameEs)){
            findViewById<TextView>(R.id.textLogProductName).text = pLog?.productNameEs
        }
        if (p?.modules!!.isEmpty()){
            findViewById<TextView>(R.id.textProductDescription).text = p?.descriptionEs
        }else{
            val b: ArrayList<String> = ArrayList()
            b.add(p?.descriptionEs!!)
            moduleComposition(b,"es")
            findViewById<TextView>(R.id.textProductDescription).text = TextUtils.join("\n", b)
        }

        findViewById<TextView>(R.id.textLogProductDescription).text = ""
        if (pLog != null){
            val description:String
            if (pLog?.modules!!.isEmpty()){
                description = pLog?.descriptionEs!!
            }else{
                val b: ArrayList<String> = ArrayList()
                b.add(pLog?.descriptionEs!!)
                logModuleComposition(b,"es")
                description = TextUtils.join("\n", b)
            }
            // The log description is compared with the text just shown, so combo lines are part of
            // the comparison.
            if (findViewById<TextView>(R.id.textProductDescription).text.toString() != description){
                findViewById<TextView>(R.id.textLogProductDescription).text = description
            }
        }
        findViewById<TextView>(R.id.textLogProductKeyword).text = ""
        findViewById<TextView>(R.id.textProductKeyword).text = p?.keywordEs
        if (pLog != null && !pLog?.keywordEs.equals(p?.keywordEs)){
            findViewById<TextView>(R.id.textLogProductKeyword).text = pLog?.keywordEs
        }
        try {
            category("es")
            alternativeCategory("es")
        }catch (ex: Exception){

        }
    }

    /**
     * English counterpart of initSpanish, with the same steps and comparisons using the English
     * fields.
     */
    private fun initEnglish(){
        findViewById<TextView>(R.id.textProductName).text = p?.productNameEn
        findViewById<TextView>(R.id.textLogProductName).text = ""
        if (pLog != null && !pLog?.productNameEn.equals(p?.productNameEn)){
            findViewById<TextView>(R.id.textLogProductName).text = pLog?.productNameEn
        }
        if (p?.modules!!.isEmpty()){
            findViewById<TextView>(R.id.textProductDescription).text = p?.descriptionEn
        }else{
            val b: ArrayList<String> = ArrayList()
            b.add(p?.descriptionEn!!)
            moduleComposition(b,"en")
            findViewById<TextView>(R.id.textProductDescription).text = TextUtils.join("\n", b)
        }

        findViewById<TextView>(R.id.textLogProductDescription).text = ""
        if (pLog != null){
            val description:String
            if (pLog?.modules!!.isEmpty()){
                description = pLog?.descriptionEn!!
            }else{
                val b: ArrayList<String> = ArrayList()
                b.add(pLog?.descriptionEn!!)
                logModuleComposition(b,"en")
                description = TextUtils.join("\n", b)
            }
            if (findViewById<TextView>(R.id.textProductDescription).text.toString() != description){
                findViewById<TextView>(R.id.textLogProductDescription).text = description
            }
        }
        findViewById<TextView>(R.id.textLogProductKeyword).text = ""
        findViewById<TextView>(R.id.textProductKeyword).text = p?.keywordEn
        if (pLog != null && !pLog?.keywordEn.equals(p?.keywordEn)){
            findViewById<TextView>(R.id.textLogProductKeyword).text = pLog?.keywordEn
        }
        try {
            category("en")
            alternativeCategory("en")
        }catch (ex: Exception){

        }
    }

    /**
     * Appends one line per module in the form "1. (2) name". The quantity is truncated to Int, and
     * the name comes from the product found by the module's store id. A product that is not found
     * makes the name read "null".
     */
    private fun moduleComposition(b: ArrayList<String>, lang: String){
        val mods = p?.modules!!
        var d = 1;
        mods.map{
            val mp = getObjectBoxController()!!.productByStoreId(it.prodId!!)
            if (lang == "es"){
                b.add("" + d+ ". (" + it.productQty.toInt().toString() + ") " +  mp?.productNameEs)
            }else{
                b.add("" + d+ ". (" + it.productQty.toInt().toString() + ") " +  mp?.productNameEn)
            }
            d++
        }
    }

    /**
     * Same line format for the log's modules. The name is read from each module's product target,
     * which is cast to ELogProduct.
     */
    private fun logModuleComposition(b: ArrayList<String>, lang: String){
        val mods = pLog?.modules!!
        var d = 1;
        mods.map{
            if (lang == "es"){
                b.add("" + d+ ". (" + it.productQty.toInt().toString() + ") " +  (it.product.target as ELogProduct).productNameEs)
            }else{
                b.add("" + d+ ". (" + it.productQty.toInt().toString() + ") " +  (it.product.target as ELogProduct).productNameEn)
            }
            d++
        }
    }

    // Walks up the category ancestors, prepending each name, and joins the names with "/".
    private fun rootCategoryPath(l: Long?, token: MutableList<String>, language: String): String{
        var path = ""
        // `c` is the result of getCategoryByAncestor for `l`. When it is null, the names gathered
        // so far are joined.
        val c = getObjectBoxController()!!.getCategoryByAncestor(l)
        if (c == null){
            path = TextUtils.join("/", token)
        }else{
            // Ancestor -1 marks the root, so recursion stops there. For a category "B" whose
            // ancestor "A" has ancestor -1, token becomes ["A", "B"] and the result is "A/B".
            // Callers pass a fresh list each time.
            if (c.ancestor!! == -1L){
                if (language == "es"){
                    token.add(0,c.nameEs!!)
                }else{
                    token.add(0,c.nameEn!!)
                }
                path = TextUtils.join("/", token)
            }else{
                if (language == "es"){
                    token.add(0,c.nameEs!!)
                }else{
                    token.add(0,c.nameEn!!)
                }
                path = rootCategoryPath(c.ancestor, token, language)
            }
        }
        return path
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuAction = menu
        // A product whose serverStatus is STATUS_DISABLE gets the simple menu. The menu is created
        // before the delayed initView loads p, so the product is then read by the screen's id.
        if ((p ?: objectBoxController!!.product[bundle!!.getLong("id")])?.serverStatus == Utils.STATUS_DISABLE){
            menuInflater.inflate(R.menu.detail_menu_simple, menuAction)
        }else{
            menuInflater.inflate(R.menu.detail_menu, menuAction)
        }
        // Returning true makes the inflated menu visible.
        return true
    }

    /**
     * Sets the visibility of the matching top-level item: true shows it, false hides it. It is a
     * no-op before the menu exists.
     */
    private fun menuItemHidden(resMenuId: Int, bool: Boolean){
        if (menuAction != null)
            for (item in menuAction!!){
                if (item.itemId == resMenuId){
                    item.isVisible = bool
                }
            }
    }

    /**
     * Every item reports as handled. Home returns the local id and the original adapterPosition
     * with RESULT_OK before finishing.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.item_option -> {
                startOption()
            }
            R.id.item_sync -> {
                startSyncProductBy()
            }
            R.id.item_change_history -> {
                startChangeHistory()
            }
            android.R.id.home -> {
                val resultIntent = Intent()
                resultIntent.putExtra("id", p?.id)
                resultIntent.putExtra("adapterPosition", adapterPosition)
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }
        }
        return true
    }


    //region - input parameters -
    //endregion

    //region - attributes -
    //endregion

    //region - actions -
    /**
     * started the options menu
     * @return void
     *
     */
    private fun startOption(){

        var bundle : Bundle = Bundle()

        bundle.putLong("PRODUCT_ID", p?.id!!)

        // The sheet receives the local product id. Its selection codes are mapped below.
        val menu : MenuProdDetailBottomSheet = MenuProdDetailBottomSheet.newInstance(bundle)

        menu.addMenuListener(object : IMenuList{
            override fun selected(code: Int) {

                // Codes 0 to 5 record frmAction before opening their section, so the edit screen
                // knows which section was chosen. The other codes leave frmAction unchanged, and
                // unknown codes are ignored.
                when(code) {

                    0 -> { frmAction = 0; basic(); return }
                    1 -> {  frmAction = 1; gallery(); return }
                    2 -> {  frmAction = 2; distribution(); return }
                    3 -> {  frmAction = 3; combos(); return }
                    4 -> {  frmAction = 4; audio(); return }
                    5 -> {  frmAction = 5; annotations(); return }

                    6 -> { salesSite(); return }
                    7 -> { noSite(); return }
                    8 -> { removeSale(); return }
                    9 -> { remove(); return }

                    11 -> { disable(); return }
                    12 -> { enable(); return }
                    13 -> { duplicate(); return }

                    40 -> { replenishProductInventory();  return }
                    41 -> { disableReplenish();  return }
                    42 -> { showDialogEnableReplenish(); return }

                    // Price actions only run when the session shows prices, matching the hidden
                    // price frame in onCreate.
                    91 -> { if(application()!!.session()!!.showPrice) {
                        priceCut(); }
                        return
                    }
                    92 -> { if(application()!!.session()!!.showPrice) {
                        removePriceCut(); }; return
                    }
                    95 -> { if(application()!!.session()!!.showPrice) {
                        showPriceCut(); }; return
                    }

                    // These reuse the dialogs behind the cost text and the minimum-inventory row,
                    // which also refuse read-only sessions.
                    661-> {
                        updateCostPrice(); return
                    }
                    662-> {
                        updateMinInventory(); return
                    }
                    663 -> { viewStore(); return }
                }
            }
        })

        menu.show(supportFragmentManager, "MenuProdDetailBottomSheet")
    }

    /**
     * Asks for the total quantity. The callback parameter is taken as the entered text and parsed
     * with toInt before enabling replenishment.
     */
    private fun showDialogEnableReplenish(){
        Dialog.showForm(this,
            "Habilitar Reposición Automática",
            "Cantidad total del producto", InputType.TYPE_CLASS_NUMBER, object : ICallback {
                override fun callback(parameter: Any?) {
                    enableReplenish((parameter as String).toInt())
                }
            }, "", true)
    }

    /**
     * Shows a progress bar and sends the storeId and quantity. The result arrives through
     * ProductDetailActivityEnableReplenishCallback.
     */
    private fun enableReplenish(quantity: Int){

        showProgressBar(R.string.processing_info)

        getServiceController()!!.enableReplenishService(ProductDetailActivityEnableReplenishCallback(this), application()!!.token(), p?.storeId!!, quantity)
    }

    /**
     * Shows a progress bar and asks the server to disable replenishment for this storeId.
     */
    private fun disableReplenish(){

        showProgressBar(R.string.processing_info)

        getServiceController()!!.disableReplenishService(ProductDetailActivityDisableReplenishCallback(this), application()!!.token(), p?.storeId!!)
    }

    /**
     * Starts the inventory replenishment request through the app's GraphQL client. Its String or
     * non-String result is handled by ReplenishProductInventoryCallback.
     */
    private fun replenishProductInventory(){

        showProgressBar(R.string.processing_info)

        getServiceController()?.replenishProductInventoryService(com.android.provider.kotlin.view.activity.product.ReplenishProductInventoryCallback(this), p?.storeId!!,
            this.application()?.apolloGRAPHQL()!!)
    }

    /**
     * Opens the product's public page, built from its storeId, in whatever app handles
     * ACTION_VIEW.
     */
    private fun viewStore(){

        val browser : Intent = Intent(Intent.ACTION_VIEW)

        browser.data = Uri.parse("https://www.store.example/product.asp?productid=${p!!.storeId}")
        startActivity(browser)
    }

    /**
     * Asks for confirmation before making a local copy of the product.
     */
    private fun duplicate(){

        showDialogInfo(this,
            getString(R.string.app_name),getString(R.string.question_duplicate_product),
            object : IOnClick {
                override fun click(param: Any)  {
                    duplicateProfilerProduct()
                }
            }, getString(R.string.ok), getString(R.string.cancel))
    }

    /**
     * Builds a new local product from `p`: names prefixed with "Duplicado -", the same texts,
     * brand, price, stock, category, provider, conservation and distributor. Sale prices, the
     * barcode and the inventory counters are reset. Modules, alternative categories, provinces and
     * galleries are copied as new entities, so nothing is shared with the source. After saving,
     * the screen switches to the copy.
     */
    private fun duplicateProfilerProduct(){

        val product = EProduct()

        product.productName = "Duplicado -${p?.productName}"
        product.productNameEs = "Duplicado -${p?.productNameEs}"
        product.productNameEn = "Duplicado -${p?.productNameEn}"

        // storeId -1 makes the copy local-only, so later edits stay on the device until uploaded.
        product.storeId = -1

        product.descriptionEs = p?.descriptionEs!!
        product.descriptionEn = p?.descriptionEn!!

        product.keywordEs = p?.keywordEs!!
        product.keywordEn = p?.keywordEn!!

        product.barCode = ""
        product.brand = p?.brand!!

        product.price = p?.price!!
        product.stock = p?.stock!!

        try{
            if(p?.category?.target != null)
                product.category.targetId = p?.category!!.targetId
        }catch (e : Exception){}

        product.provider.targetId = p?.provider!!.targetId
        product.updateAt = p?.updateAt
        product.available = true
        product.active = true
        product.distributorId = p?.distributorId ?: 0

        // Reference and sale prices restart at zero, and purchase and stock limits restart at 1.
        product.priceReference = 0.00
        product.salePrice = 0.00
        product.referenceSalePrice = 0.00
        product.isSold = false
        product.minimumPurchase = 1
        product.minStock = 1
        product.maxStock = 1
        product.topStock = 1
        product.minimumInventory = 0
        product.reserve = 0
        product.process = 0
        product.dispatch = 0
        product.deliveryDate = p?.deliveryDate as Boolean

        // serverStatus -1 marks the copy as never sent to the server.
        product.serverStatus = -1

        product.defaultReplenish = p?.defaultReplenish ?: false

        if(p?.conservation != null)
            product.conservation.targetId = p?.conservation!!.targetId

        // Each module is copied field by field into a new EModule.
        if(!p?.modules!!.isEmpty())
            for (module in p?.modules!!){

                val xmodule = EModule()

                xmodule.prodId = module.prodId
                xmodule.productQty = module.productQty
                xmodule.productPrice = module.productPrice
                xmodule.presentation = module.presentation

                product.modules.add(xmodule)
            }
        if(!p?.alternativeCategories!!.isEmpty())
            for (alternativeCategory in p?.alternativeCategories!!){

                val eAlternativeCategory = EAlternativeCategory()

                eAlternativeCategory.categoryId = alternativeCategory.categoryId

                product.alternativeCategories.add(eAlternativeCategory)
            }
        //exclude to province
        if(!p?.provinces!!.isEmpty())
            for (province in p?.provinces!!){

                val provinceExcluded = EDistributor()

                provinceExcluded.provinceId = province.provinceId
                provinceExcluded.status = province.status

                product.provinces.add(provinceExcluded)
            }
        // A product with no provinces gets a single entry with provinceId 3 and status 0.
        if(product.provinces.isEmpty()){

            val provinceExcluded = EDistributor()

            provinceExcluded.provinceId = 3
            provinceExcluded.status = 0

            product.provinces.add(provinceExcluded)
        }

        if(!p?.galleries!!.isEmpty())
            for (gallery in p?.galleries!!){

                val newGallery = EImage()


                newGallery.annotation = gallery.annotation
                newGallery.format = gallery.format
                newGallery.main = gallery.main
                newGallery.status = EnumAction.REGISTER.v
                newGallery.updateAt = Date().time
                // Each copied image is registered as new: imageId -1, REGISTER status and the
                // current time.
                newGallery.imageId = -1

                // An existing image file, found by its path or by its name in the pictures folder,
                // is copied under a random UUID name in the app's pictures folder, so the copy
                // never shares a file path with the source. An IOException is only logged, and the
                // name is still set to the target path. A missing source file leaves the name empty.
                if(fileController!!.isImageAvailable(gallery.name)) {

                    val image = File(fileController!!.getImageFullPath(gallery.name!!))
                    val targetPath : File = File("""${getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.absolutePath}${File.separator}${UUID.randomUUID().toString()}.jpg""")

                    try {
                        Utils.copyFile(image, targetPath); } catch (e : IOException) { e.printStackTrace(); }

                    newGallery.name = targetPath.absolutePath
                }else
                    newGallery.name = ""

                product.galleries.add(newGallery)
            }

        // Storing the copy gives it the id that is read right after.
        getObjectBoxController()!!.getProduct().put(product)

        // Replacing "id" in the kept extras makes this initView, and every later one on resume,
        // load the copy instead of the source.
        bundle?.putLong("id", product.id)

        // `p` is read from the store right away, then initView reads it again and fills the
        // screen.
        p =getObjectBoxController()!!.getProduct().get(this.bundle!!.getLong("id"))

        initView()
    }
    //endregion

    //region - class -
    internal class DisableReplenishCallback(ac: ProductDetailActivity) : IServiceCallback {

        /**
         * A weak reference lets the activity be collected while the request is pending, so every
         * use goes through get().
         */
        private val reference : WeakReference<ProductDetailActivity> = WeakReference<ProductDetailActivity>(ac)

        /**
         * Hides the progress bar first. A ServiceException is passed to handlingServiceException.
         * True sets UPDATE_CODE and shows a success dialog whose callback finishes the screen.
         * False shows a dialog whose callback opens the enable-replenishment prompt. Dialogs are
         * posted to the main looper so they run on the UI thread.
         */
        override fun callback(result : Any){

            reference.get()?.removeProgressBar()

            if(result is ServiceException){

                handlingServiceException(reference.get()!!,result)

                return
            }

            if(result as Boolean) {
                reference.get()?.setResult(BaseActivity.UPDATE_CODE)
                Handler(Looper.getMainLooper()).post(Runnable {

                    Dialog.showInfo(reference.get()!!,
                        "Acción Realizada",
                        "El proceso de reposición de la extensión ha sido deshabilitado con éxito",
                        object : ICallback {
                            override fun callback(parameter: Any?) {
                                reference.get()?.finish()
                            }
                        })
                })
            }else
                Handler(Looper.getMainLooper()).post(Runnable {

                    Dialog.showInfo(reference.get()!!,
                        "Acción Realizada",
                        "El proceso de reposición de la extensión no podrá ser deshabilitado, especifique la cantidad a surtir y certifíquese de habilitar la reposición",
                        object : ICallback {
                            override fun callback(parameter: Any?) {
                                reference.get()?.showDialogEnableReplenish()
                            }
                        })
                })
        }
    }

    internal class EnableReplenishCallback(ac: ProductDetailActivity) : IServiceCallback {

        private val reference : WeakReference<ProductDetailActivity> = WeakReference<ProductDetailActivity>(ac)

        /**
         * Hides the progress bar and routes a ServiceException to handlingServiceException. A
         * Boolean result sets UPDATE_CODE even when false. True shows a dialog whose callback
         * finishes the screen; false shows a validation dialog and stays. Other result types do
         * nothing more.
         */
        override fun callback(result : Any){

            reference.get()?.removeProgressBar()

            if(result is ServiceException){

                handlingServiceException(reference.get()!!,result)

                return
            }

            if(result is Boolean) {
                reference.get().let {
                    it?.setResult(BaseActivity.UPDATE_CODE) }

                if(result) {

                    Handler(Looper.getMainLooper()).post {

                        Dialog.showInfo(reference.get()!!,
                            "Acción Realizada",
                            "El proceso de reposición automática ha sido lanzado, el resultado será procesado por lo que la información mostrada en el detalle podría verse afectada",
                            object : ICallback {
                                override fun callback(parameter: Any?) {
                                    reference.get()?.finish()
                                }
                            })
                    }
                } else {

                    Handler(Looper.getMainLooper()).post(Runnable {

                        Dialog.showInfo(reference.get()!!,
                            "Validaciones de Datos",
                            "El proceso de reposición automática no ha podido ser lanzado tenga la amabilidad de verificar la información e intentarlo",
                            object : ICallback {
                                override fun callback(parameter: Any?) {
                                }
                            })
                    })
                }
            }
        }
    }

    internal class ReplenishProductInventoryCallback(ac: ProductDetailActivity) : IServiceCallback {

        private val reference : WeakReference<ProductDetailActivity> = WeakReference<ProductDetailActivity>(ac)

        /**
         * A non-String success shows a dialog whose callback finishes the screen. A String is
         * split on ";" into a code and values. For example, "2;5;3;8" reports an inventory-only
         * update with previous value 5, quantity 3 and new value 8. Codes 1, 2 and 4 need the
         * three values; 0 and 3 need only the code. An unknown code gives an empty message.
         * Closing that dialog reloads the screen.
         */
        override fun callback(result : Any){

            reference.get()?.removeProgressBar()

            if(result is ServiceException){

                handlingServiceException(reference.get()!!,result)

                return
            }

            if(result !is String){

                Handler(Looper.getMainLooper()).post(Runnable {

                    Dialog.showSuccessful(reference.get()!!,
                        "Reposición de Productos",
                        "El proceso de carga de productos por demanda inició en este momento, para validar intente lanzar la gestión en unos minutos",
                        object : ICallback {
                            override fun callback(parameter: Any?) {
                                reference.get()?.finish()
                            }
                        })
                })
                return
            }

            val str = result.split(";")

            var message = ""

            when (str[0]) {

                "0" -> {
                    message = "No se han modificado productos"
                }
                "1" -> {
                    message = "Se agregó el producto y se actualizaron los movimientos de inventario del sitio " +
                            "(Valor Anterior:${str[1]} Cantidad:${str[2]} Valor Nuevo:${str[3]})"
                }
                "2" -> {
                    message = "Se actualizó únicamente el registro de inventario en el sitio " +
                            "(Valor Anterior:${str[1]} Cantidad:${str[2]} Valor Nuevo:${str[3]})"
                }
                "3" -> {
                    message = "No se encontraron movimientos validos en el sitio el producto no se agregó"
                }
                "4" -> {
                    message = "Se actualizó el registro de inventario otros sitios y no el sitio en revisión " +
                            "(Valor Anterior:${str[1]} Cantidad:${str[2]} Valor Nuevo:${str[3]})"
                }
            }

            Handler(Looper.getMainLooper()).post(Runnable {

                Dialog.showInfo(reference.get()!!,
                    "Reposición Realizada",
                    message,
                    object : ICallback {
                        override fun callback(parameter: Any?) {
                            reference.get()?.initView()
                        }
                    })
            })
        }

        /**
         * Shows a message result from the service as an info dialog, under the replenishment
         * title.
         */
        override fun message(result : Any){

            reference.get()?.showInfoDialog(reference.get()!!, "Reposición de Productos", result as String)
        }
    }
    //endregion




    private fun enable() {

        showDialogInfo(this, getString(R.string.app_name),
                getString(R.string.question_enable_product),
                object : IOnClick {
                    override fun click(any: Any) {
                        showProgressBar(R.string.processing_info)
                        onEnableService()
                    }
                },
                getString(R.string.ok), getString(R.string.cancel)
        )
    }

    /**
     * Sends the storeId, last update time and site id, with the token and session id.
     * EnableServiceCallback receives the result.
     */
    internal fun onEnableService() {
        val action = DProductAction()
        action.idProduct = p?.storeId
        action.updatedAt = p?.updateAt
        action.siteId = application!!.session()!!.siteId
        getServiceController()!!.productAvailableService(EnableServiceCallback(this),
                application!!.token(), action, application!!.session()!!.id)
    }

    /**
     * Same confirmation flow as enable, leading to onDisableService.
     */
    private fun disable() {
        showDialogInfo(this, getString(R.string.app_name),
                getString(R.string.question_disable_product),
                object : IOnClick {
                    override fun click(any: Any) {
                        showProgressBar(R.string.processing_info)
                        onDisableService()
                    }
                },
                getString(R.string.ok), getString(R.string.cancel)
        )
    }

    /**
     * Same payload as onEnableService, sent to the disable service with DisableServiceCallback.
     */
    internal fun onDisableService() {
        val action = DProductAction()
        action.idProduct = p?.storeId
        action.updatedAt = p?.updateAt
        action.siteId = application!!.session()!!.siteId
        getServiceController()!!.productDisableService(DisableServiceCallback(this),
                application!!.token(), action, application!!.session()!!.id)
    }

    /**
     * Confirms, then shows the progress bar and requests deletion.
     */
    private fun remove() {
        showDialogInfo(this, getString(R.string.app_name),
                getString(R.string.question_delete_product),
                object : IOnClick {
                    override fun click(any: Any) {
                        showProgressBar(R.string.processing_info)
                        onDeleteProduct()
                    }
                },
                getString(R.string.ok), getString(R.string.cancel)
        )
    }

    /**
     * Same payload as enabling, but this service takes the action before the token.
     */
    internal fun onDeleteProduct() {
        val action = DProductAction()
        action.idProduct = p?.storeId
        action.updatedAt = p?.updateAt
        action.siteId = application!!.session()!!.siteId
        getServiceController()!!.productDeleteService(ProductDetailActivityDeleteProductCallback(this),
                action, application!!.token(), application!!.session()!!.id)
    }

    /**
     * Changes the price unless the session is read-only. The dialog is seeded with the price
     * rounded to two decimals. For a combo, a price above the sum of its modules is rejected with
     * an explanation. For example, modules 2×3.00 and 1×4.50 total 10.50, so 11 is refused and 10
     * passes to validatePrice.
     */
    private fun priceCut() {

        if (application?.session()!!.readOnly)
            return

        val priceDialog = PriceDialog(this, R.style.MyDialogTheme)
        priceDialog.setTitle("Cambiar precio")
        priceDialog.setPrice(Utils.getTwoDecimal(p?.price!!).toFloat())
        priceDialog.addPriceListener(object : PriceDialog.IPrice {
            override fun accept(price: Float?) {
                if (p!!.modules.isNotEmpty() && Utils.getTwoDecimal(price!!.toDouble()) > Utils.getTwoDecimal(calculateModulePrice(p!!))) {
                    showComboPriceInvalid(p!!, price.toDouble())
                    return
                }
                validatePrice(price!!)
            }

            override fun cancel() {}
        }
        )
        priceDialog.show()
    }

    /**
     * Explains why a combo price was refused, showing the proposed price and the module total,
     * both rounded to two decimals. The only button closes the dialog.
     */
    private fun showComboPriceInvalid(p: EProduct, newPrice: Double) {

        val builder = AlertDialog.Builder(this, R.style.MyDialogTheme)
        builder.setMessage("El precio base del combo es mayor que la suma de los precios de los productos que lo conforman. \n" +
                "\nPrecio del combo: $" + Utils.getTwoDecimal(newPrice) +
                "\nPrecio calculado según su composición: $" + Utils.getTwoDecimal(calculateModulePrice(p)) +
                "\n" +
                "\nEl cambio a proponer no será efectivo.")
                .setTitle(R.string.alert)
                .setIcon(R.drawable.ic_app_logo)
        builder.setPositiveButton(R.string.close) { di, _ ->
            di.dismiss()
        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Sums quantity times unit price over the modules; no modules gives 0.0.
     */
    private fun calculateModulePrice(p: EProduct?): Double {
        var value = 0.0
        for (module in (p?.modules!!)) {
            value += module.productQty * module.productPrice
        }
        return value
    }

    /**
     * Zero or negative prices get an "invalid price" dialog. A local product stores the rounded
     * price, is marked REGISTER for upload and is saved, then the screen is redrawn. Other
     * products go to the price-cut service.
     */
    private fun validatePrice(f: Float) {
        if (f > 0) {
            if (p != null && p!!.storeId == -1L) {
                p?.price = Utils.getTwoDecimal(f.toDouble())
                p?.serverStatus = EnumAction.REGISTER.v
                getObjectBoxController()!!.product.put(p)
                initView()
            } else {
                updatePriceService(Utils.getTwoDecimal(f.toDouble()).toFloat())
            }
        } else {
            showDialogInfo(this, getString(R.string.app_name), "Precio inválido!", null, getString(R.string.ok))
        }
    }

    /**
     * Shows a progress bar and sends the rounded price with the storeId. The same price goes to
     * UpdatePriceServiceCallback.
     */
    private fun updatePriceService(f: Float) {
        showProgressBar(R.string.update_product_price)
        val cut = DPriceCut()
        cut.price = f.toDouble()
        cut.productId = p?.storeId
        getServiceController()!!.priceCutService(UpdatePriceServiceCallback(this, f),
                application!!.token(), cut)
    }

    /**
     * Confirms, then asks the server to take the product out of sale.
     */
    private fun removeSale() {
        showDialogInfo(this, getString(R.string.app_name),
                getString(R.string.question_removing_shopping),
                object : IOnClick {
                    override fun click(any: Any) {
                        showProgressBar(R.string.processing_info)
                        onOutForSales()
                    }
                },
                getString(R.string.ok), getString(R.string.cancel)
        )
    }

    /**
     * Sends storeId, update time and site id to the removing-shopping service, answered through
     * OutForSalesCallback.
     */
    private fun onOutForSales() {
        val action = DProductAction()
        action.idProduct = p?.storeId
        action.updatedAt = p?.updateAt
        action.siteId = application!!.session()!!.siteId
        getServiceController()!!.removingShoppingService(
                OutForSalesCallback(this), application!!.token(), action)
    }

    /**
     * Confirms, then shows its own progress title and puts the product up for sale.
     */
    private fun salesSite() {
        showDialogInfo(this, getString(R.string.app_name),
                getString(R.string.question_product_for_sales),
                object : IOnClick {
                    override fun click(any: Any) {
                        showProgressBar(R.string.progressbar_title_for_sales)
                        onProductForSales()
                    }
                },
                getString(R.string.ok), getString(R.string.cancel)
        )
    }

    /**
     * Sends the storeId and site id as sync parameters, answered through ProductForSalesCallback.
     */
    private fun onProductForSales() {

        val token = application!!.token()
        val param = DSyncParam()
        param.productId = p?.storeId
        param.siteId = application!!.session()!!.siteId

        getServiceController()!!.productForSalesService(
                ProductForSalesCallback(this), token, param)
    }

    /**
     * Confirms, then shows its progress title and calls onLyCombo.
     */
    private fun noSite() {
        showDialogInfo(this, getString(R.string.app_name),
                getString(R.string.question_only_combo),
                object : IOnClick {
                    override fun click(any: Any) {
                        showProgressBar(R.string.progressbar_title_only_combo)
                        onLyCombo()
                    }
                },
                getString(R.string.ok), getString(R.string.cancel)
        )
    }

    /**
     * Same parameters as onProductForSales, sent to the only-combo service with LyComboCallback.
     */
    private fun onLyCombo() {

        val token = application!!.token()
        val param = DSyncParam()
        param.siteId = application!!.session()!!.siteId
        param.productId = p?.storeId

        getServiceController()!!.onlyComboService(
                LyComboCallback(this), token, param)
    }

    /**
     * A local product opens the edit screen at the chosen section. A product already on the server
     * only shows a dialog saying a registered combo's composition cannot be changed.
     */
    private fun combos() {

        if (p != null && p!!.storeId == -1L) {
            val intent = Intent(this, ProductEditActivity::class.java)
            intent.putExtra(ProductEditActivity.PRODUCT_ID, p?.id)
            intent.putExtra(ACTION_VIEW, frmAction)
            startActivity(intent)
        } else {
            showDialogCombo()
        }
    }


// Actions that show dialogs, start edition, synchronise the product and
// open its change history.


	private fun showDialogCombo() {
		val builder = AlertDialog.Builder(this, R.style.MyDialogTheme)
		builder
			.setTitle(R.string.app_name)
			.setIcon(R.drawable.ic_app_logo)
		builder.setMessage("Una vez registrado un combo no se permite modificar su composición. Para ello cree uno nuevo.")
		builder.setPositiveButton("Aceptar", DismissComboDialogClickListener)
		val dialog = builder.create()
		dialog.show()
	}

	/**
	 * A local product is edited directly. For a server product, the dialog depends on whether the
	 * session user has pending uploads for it; either dialog continues through retrieveLog before
	 * editing.
	 */
	private fun distribution() {
		if (p != null && p!!.storeId == -1L) {
			val intent = Intent(this, ProductEditActivity::class.java)
			intent.putExtra("PRODUCT_ID", p?.id)
			intent.putExtra("ACTION_VIEW", frmAction)
			startActivity(intent)
		} else {
			val isPending: Boolean =
				objectBoxController!!.isPendingProduct(applicationProvider!!.session()!!.id, p?.storeId!!)
			if (isPending) {
				showPendingDialog()
			} else {
				showDialog()
			}
		}
	}

	/**
	 * Same routing as distribution, entered with the gallery section's frmAction.
	 */
	private fun gallery() {
		if (p != null && p!!.storeId == -1L) {
			val intent = Intent(this, ProductEditActivity::class.java)
			intent.putExtra("PRODUCT_ID", p?.id)
			intent.putExtra("ACTION_VIEW", frmAction)
			startActivity(intent)
		} else {
			val isPending: Boolean =
				objectBoxController!!.isPendingProduct(applicationProvider!!.session()!!.id, p?.storeId!!)
			if (isPending) {
				showPendingDialog()
			} else {
				showDialog()
			}
		}
	}

	private fun annotations() {}
    /**
     * Same routing as distribution, entered with the basic section's frmAction.
     */
    private fun basic() {
		if (p != null && p!!.storeId == -1L) {
			val intent = Intent(this, ProductEditActivity::class.java)
			intent.putExtra("PRODUCT_ID", p?.id)
			intent.putExtra("ACTION_VIEW", frmAction)
			startActivity(intent)
		} else {
			val isPending: Boolean =
				objectBoxController!!.isPendingProduct(applicationProvider!!.session()!!.id, p?.storeId!!)
			if (isPending) {
				showPendingDialog()
			} else {
				showDialog()
			}
		}
	}
    private fun audio() {}

    private fun showPriceCut() {}

    private fun removePriceCut() {}

    /**
     * Warns that editing downloads the platform version and loses unsent changes. OK dismisses and
     * runs retrieveLog; cancel only dismisses.
     */
    private fun showDialog() {
		val builder = AlertDialog.Builder(this, R.style.MyDialogTheme)
		builder
			.setTitle(R.string.app_name)
			.setIcon(R.drawable.ic_app_logo)
		builder.setMessage("Para editar el producto debes estar conectado, pues se va a descargar el contenido actual en la plataforma. \nSi tienes cambios por subir y continúas, perderás esas modificaciones. Cancela si no quieres perderlas y súbelas antes de volverlo a editar.")
		builder.setPositiveButton(getString(R.string.ok), object : DialogInterface.OnClickListener {
			override fun onClick(di: DialogInterface, i: Int) {
				di.dismiss()
				retrieveLog()
			}
		})
		builder.setNegativeButton(R.string.cancel, DismissDialogClickListener)
		val dialog = builder.create()
		dialog.show()
	}

    /**
     * Offers to continue, which runs retrieveLog and drops pending changes, or to upload. Upload
     * finishes this screen and starts the upload screen with action 1.
     */
    private fun showPendingDialog() {
		val builder = AlertDialog.Builder(this, R.style.MyDialogTheme)
		builder
			.setTitle(R.string.app_name)
			.setIcon(R.drawable.ic_app_logo)
		builder.setMessage("Tienes cambios pendientes por subir.\n\nSi desea mantenerlos oprima el botón subir, en caso de continuar perderá los cambios.")
		builder.setPositiveButton(getString(R.string.next), object : DialogInterface.OnClickListener {
			override fun onClick(di: DialogInterface, i: Int) {
				di.dismiss()
				retrieveLog()
			}
		})
		builder.setNegativeButton(getString(R.string.upload), object : DialogInterface.OnClickListener {
			override fun onClick(di: DialogInterface, i: Int) {
				di.dismiss()
				finish()
				val intent = Intent(this@ProductDetailActivity, ProductUploadActivity::class.java)
				// CLEAR_TASK with NEW_TASK replaces the whole task, so the upload screen becomes
				// its only activity.
				intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
				intent.putExtra("action", 1)
				startActivity(intent)
			}
		})
		val dialog = builder.create()
		dialog.show()
	}

	/**
	 * Shows a progress bar and asks for the last log change of this storeId, handled by
	 * RetrieveLogCallback.
	 */
	private fun retrieveLog() {
		showProgressBar("Descargando la última versión del producto...")
        serviceController!!.retrieveLastLogChange(RetrieveLogCallback(this), applicationProvider!!.token(), p?.storeId)
	}

    /**
     * Variant carrying a message through to RetrieveLogWithMessageCallback. It shows no progress
     * bar of its own.
     */
    internal fun retrieveLog(message: String) {
        serviceController!!.retrieveLastLogChange(RetrieveLogWithMessageCallback(this, message), applicationProvider!!.token(), p?.storeId)
	}

    /**
     * Opens the edit screen with the local id and the last chosen section.
     */
    internal fun edition() {
		val intent = Intent(this, ProductEditActivity::class.java)
		intent.putExtra("PRODUCT_ID", p?.id)
		intent.putExtra("ACTION_VIEW", frmAction)

		startActivity(intent)
	}

	/**
	 * When the store reports log changes for this product and user, it warns that syncing loses
	 * them and asks before syncing. Otherwise it syncs directly.
	 */
	private fun startSyncProductBy() {
		if (objectBoxController!!.isLogChangeByProduct(
				p!!.storeId,
				applicationProvider!!.session()!!.id
			)
		) {
			showDialogInfo(this,
				getString(R.string.app_name),
				"Tienes cambios por subir? Si actualiza se pierden los cambios.",
				object : IOnClick {
					override fun click(param: Any) {
						sync()
					}
				}, "Actualizar", "Cancelar")
		} else {
			sync()
		}
	}

	/**
	 * Shows a progress bar and requests the product's detail by storeId, narrowed to Int.
	 * SyncClickListener is passed to detailService for the outcome.
	 */
	private fun sync() {
		showProgressBar("Sincronizando el detalle...")
		val click: IOnClick = SyncClickListener(this)
		detailService(click, this, p?.storeId!!.toInt())
	}

	/**
	 * Local products have no server history, so a toast is shown instead. Note that this screen
	 * passes the storeId, not the local id, under "PRODUCT_ID".
	 */
	private fun startChangeHistory() {
		if (p != null && p!!.storeId == -1L) {
			Toast.makeText(baseContext, "Este producto no tiene historial de cambios.", Toast.LENGTH_LONG).show()
			return
		}
		val intent = Intent(this, ProductLogChangeActivity::class.java)
		intent.putExtra("PRODUCT_ID", p?.storeId)
		startActivity(intent)
	}


    // The replenish callbacks nested above report through these.
    fun removeProgressBar() = runOnUiThread { dismissProgressBar() }

    /**
     * Info dialog with no click listener and a single OK button, used by the replenishment
     * callback's message().
     */
    fun showInfoDialog(context: Context, title: String, message: String) =
        showDialogInfo(context, title, message, null, getString(R.string.ok))
}
