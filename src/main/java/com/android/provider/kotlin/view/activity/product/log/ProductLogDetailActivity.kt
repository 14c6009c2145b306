/*
 * Shows one product from the local store side by side with a logged change of it fetched from the
 * service. Each current value goes into its own view, and a matching textLog view is filled only
 * where the logged value differs. onCreate sets up the toolbar and buttons, then posts
 * initRetrieve. Its callback hands the response body to initView, which sets p from the local
 * store and pLog from the response. The language buttons re-run initSpanish or initEnglish, which
 * rewrite the name, description, keyword and both category lists. The bottom sheets and text
 * builders read p through !!, so they need initView to have run first.
 */
package com.android.provider.kotlin.view.activity.product.log

import android.app.AlertDialog
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.persistence.domain.product.result.log.DDetailProductLogChange
import com.android.provider.kotlin.persistence.domain.product.result.log.DProductLogChange
import com.android.provider.kotlin.persistence.entity.origin.EAlternativeCategory
import com.android.provider.kotlin.persistence.entity.origin.EConservations
import com.android.provider.kotlin.persistence.entity.origin.EDistributorChildren
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.view.activity.BaseActivity
import com.android.provider.kotlin.view.common.Dimension
import com.android.provider.kotlin.view.common.IntegerVersionSignature
import com.android.provider.kotlin.view.common.Utils
import com.android.provider.kotlin.view.fragment.bottomsheet.DistributionBottomSheet
import com.android.provider.kotlin.view.fragment.bottomsheet.ModuleBottomSheet
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import java.io.File

/**
 * Expects the launching intent to carry PRODUCT_ID, the local store id used to load p, and
 * LOG_CHANGE_ID, the id sent to the service, both read as Long extras.
 */
class ProductLogDetailActivity : BaseActivity() {

    /**
     * Intent extras, read by initRetrieve and initView; initView forces the PRODUCT_ID read with
     * !!, so extras must be present by then.
     */
    var bundle: Bundle? = null
    /**
     * Current product from the local store, assigned only in initView; it stays null until a
     * retrieval succeeds.
     */
    var p: EProduct? = null
    /**
     * Logged detail taken from the response body; most comparison blocks skip their log view when
     * this is null.
     */
    var pLog: DDetailProductLogChange? = null

    companion object {
        /**
         * showCombos and showDistribution also pass the product id to the bottom sheets under the
         * same literal key "PRODUCT_ID".
         */
        const val PRODUCT_ID = "PRODUCT_ID"
        const val LOG_CHANGE_ID = "LOG_CHANGE_ID"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_details)
        this.bundle = intent.extras
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = "Log de cambios"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        toolbar.setTitleTextColor(ContextCompat.getColor(baseContext, R.color.textColorPrimaryInverse))

        // The progress bar stays up until the callback dismisses it; posting through a Handler
        // starts initRetrieve 50 ms after onCreate has returned.
        showProgressBar("Recuperando Log del producto...")
        Handler().postDelayed({
            initRetrieve()
        }, 50)

        // Spanish is the starting language: the English icon gets setLocked and the Spanish one
        // setUnlocked, matching the initSpanish call at the end of initView.
        Utils.setLocked(findViewById<RelativeLayout>(R.id.btnEnglish).getChildAt(0) as ImageView)
        Utils.setUnlocked(findViewById<RelativeLayout>(R.id.btnSpanish).getChildAt(0) as ImageView)
        // Each language handler swaps the two icon states and re-renders all language-dependent
        // views; the renderers force p?.modules with !!, so they need p to be loaded.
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

        // Both bottom-sheet buttons read p!!.id, so they depend on initView having set p.
        findViewById<CardView>(R.id.btnProductShipping).setOnClickListener {
            showDistribution()
        }

        findViewById<CardView>(R.id.btnProductCombos).setOnClickListener {
            showCombos()
        }

    }

    /**
     * Does nothing when the product has no modules; otherwise it opens ModuleBottomSheet with the
     * entity id p.id, not storeId.
     */
    private fun showCombos() {
        val modules = p!!.modules
        if (modules.isEmpty()) return
        val bundle = Bundle()
        bundle.putLong("PRODUCT_ID", p!!.id)
        val newFragment = ModuleBottomSheet.newInstance(bundle)
        newFragment.show(supportFragmentManager, "ModuleBottomSheet")
    }

    /**
     * Opens DistributionBottomSheet for the same entity id, with no check on the province count.
     */
    private fun showDistribution() {
        val bundle = Bundle()
        bundle.putLong("PRODUCT_ID", p!!.id)
        val newFragment = DistributionBottomSheet.newInstance(bundle)
        newFragment.show(supportFragmentManager, "DistributionBottomSheet")
    }

    /**
     * Sends the session token and the LOG_CHANGE_ID extra to the service; the result map carries
     * body on success, and code plus message on failure.
     */
    private fun initRetrieve() {
        serviceController!!.retrieveLogChangeInMemory(object :
            IApplicationCallback {
            override fun getSyncResult(success: Boolean, result: HashMap<String, Any?>) {
                dismissProgressBar()
                if (success) {
                    // The body must be a DProductLogChange; initView takes its detail as pLog.
                    initView(result["body"] as DProductLogChange)
                } else {
                    val code = result["code"] as Int
                    // Result code 426 shows the server message through showDialogInfoOpenUrl; any
                    // other failure code shows the generic retrieval dialog.
                    if (code == 426) {
                        dismissProgressBar()
                        showDialogInfoOpenUrl(this@ProductLogDetailActivity, getString(R.string.app_name), result["message"] as String, "Aceptar")
                    } else {
                        showRetrieveDialog()
                    }
                }
            }
        }, applicationProvider!!.token(), bundle?.getLong(LOG_CHANGE_ID))
    }

    // The textLog* views show the logged value wherever it differs from the current product
    private fun initView(productLogChange: DProductLogChange) {
        // The current side always comes from local data looked up by store id, while pLog comes
        // only from the response, so the two may have been saved at different times.
        p = objectBoxController!!.productByStoreId(bundle?.getLong(PRODUCT_ID)!!)
        pLog = productLogChange.detail
        // Shows "-" when the product has no conservation target.
        findViewById<TextView>(R.id.textConservationKind).text = "-"
        if (p?.conservation?.target != null) {
            findViewById<TextView>(R.id.textConservationKind).text = p?.conservation?.target?.name.toString()
        }
        // Collects the local conservation kinds whose id equals the logged conservationKind and
        // takes the first. If none match, the [0] access throws, the empty catch swallows it, and
        // the log view stays blank. The name is shown only when it differs from the current text;
        // for example, current "-" with a matching logged kind shows that kind's name.
        findViewById<TextView>(R.id.textLogConservationKind).text = ""
        if (pLog?.product?.conservationKind != null) try {
            val conservationKinds = ArrayList<EConservations>()
            for (item in objectBoxController!!.conservationKinds()) {
                if (item.id == pLog?.product?.conservationKind!!.toLong()) {
                    conservationKinds.add(item)
                }
            }
            val name = conservationKinds[0].name
            if (findViewById<TextView>(R.id.textConservationKind).text.toString() != name) {
                findViewById<TextView>(R.id.textLogConservationKind).text = name
            }
        } catch (e: Exception) {
        }
        // Clears any earlier load from the view first. A new image loads only when the main image
        // file is present on disk. Skipping the memory cache, disabling the disk cache and using a
        // time-based signature make every load read the file again at 320x320.
        Glide.with(baseContext).clear(findViewById<AppCompatImageView>(R.id.sliderProductImage)!!)
        val image = objectBoxController!!.mainImage(p!!)
        if (image != null) {
            if (fileController!!.isImageAvailable(image.name)) {
                Glide.with(baseContext)
                    .load(File(fileController!!.getImageFullPath(image.name!!)))
                    .apply(RequestOptions.placeholderOf(R.drawable.no_image).override(320, 320))
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).signature(IntegerVersionSignature(System.currentTimeMillis().toInt())))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(findViewById<AppCompatImageView>(R.id.sliderProductImage)!!)
            }
        }
        // A storeId of -1 shows "-". If p is null, the template prints the text "null".
        findViewById<TextView>(R.id.textProductId).text = if (p != null && p?.storeId == -1L)  "-" else p?.storeId.toString()
        // Type label precedence: any modules gives "Combo"; otherwise the solo-combo status,
        // onlyCombo or kind 2 gives "Solo para combo"; otherwise showVoucherDescription gives
        // "Grupo de producto"; else it stays "Simple". Example: no modules and kind 2 gives "Solo
        // para combo".
        findViewById<TextView>(R.id.textProductType)?.text = "Simple"
        if (p?.modules!!.isNotEmpty()) findViewById<TextView>(R.id.textProductType)?.text = "Combo"
        else if (p?.serverStatus == Utils.STATUS_SOLO_COMBO || p?.onlyCombo!! || p?.kind == 2L) {
            findViewById<TextView>(R.id.textProductType)?.text = "Solo para combo"
        } else {
            if (p?.showVoucherDescription!!) findViewById<TextView>(R.id.textProductType)?.text = "Grupo de producto"
        }
        findViewById<TextView>(R.id.textProductStock).text = p?.stock.toString()
        findViewById<TextView>(R.id.txtViewProductPrice).text = Utils.getFormatDouble(p?.price)
        // The strike view is set only when the reference is positive and the price exceeds it.
        // Example: price 120 with reference 100 shows "$100" struck through; otherwise the view is
        // left as inflated. Assigning paintFlags replaces every other flag with the strike flag.
        if (p?.priceReference!! > 0) {
            if (p?.price!! > p?.priceReference!!) {
                findViewById<TextView>(R.id.txtViewProductPriceStrike)?.text = "$" + Utils.getFormatDouble(p?.priceReference)
                findViewById<TextView>(R.id.txtViewProductPriceStrike)?.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            }
        }
        // Same rule for the sale price and its reference, using the shopping views.
        findViewById<TextView>(R.id.txtShoppingViewProductPrice).text = Utils.getFormatDouble(p?.salePrice)
        if (p?.referenceSalePrice!! > 0) {
            if (p?.salePrice!! > p?.referenceSalePrice!!) {
                findViewById<TextView>(R.id.txtShoppingViewProductPriceStrikes)?.text = "$" + Utils.getFormatDouble(p?.referenceSalePrice)
                findViewById<TextView>(R.id.txtShoppingViewProductPriceStrikes)?.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            }
        }
        // Cost is shown unformatted through toString, unlike the prices above.
        findViewById<TextView>(R.id.txtShoppingViewCosPrice).text = "Costo: " + p?.cost.toString()
        findViewById<TextView>(R.id.textProductNameProvider).text = p?.productName
        if (pLog != null) {
            // pLog.product is forced with !!, so a log detail without a product throws here.
            if (pLog?.product!!.fldProductName != p?.productName) {
                findViewById<TextView>(R.id.textLogProductNameProvider).text = pLog?.product!!.fldProductName
            }
        }
        findViewById<TextView>(R.id.textProductBarCode).text = p?.barCode
        if (pLog != null) {
            // String?.equals with ignoreCase false is case-sensitive and counts two nulls as
            // equal, so a missing barcode on both sides shows no log value.
            if (!p?.barCode.equals(pLog?.product!!.fldcodeproduct, false)) {
                findViewById<TextView>(R.id.textLogProductBarCode).text = pLog?.product!!.fldcodeproduct
            }
        }
        findViewById<TextView>(R.id.textProviderName).text = p?.provider!!.target.name
        findViewById<TextView>(R.id.textProductBrand).text = p?.brand
        if (pLog != null) {
            if (!p?.brand.equals(pLog?.product!!.fldBrandProduct, false)) {
                findViewById<TextView>(R.id.textLogProductBrand).text = pLog?.product!!.fldBrandProduct
            }
        }
        findViewById<TextView>(R.id.textProductMinimumPurchase).text = p?.minimumPurchase.toString()
        if (pLog != null) {
            // The logged minimum purchase comes from infoCourrier, which is forced with !!.
            if (p?.minimumPurchase!! != pLog?.infoCourrier!!.minimumPurchase) {
                findViewById<TextView>(R.id.textLogProductMinimumPurchase).text = pLog?.infoCourrier!!.minimumPurchase.toString()
            }
        }
        findViewById<TextView>(R.id.textProductDate).text = if (p?.deliveryDate!!) "Si" else "No"
        if (pLog != null) {
            // The log side means "Si" whenever deliveryDates is present, whatever its contents.
            // Example: current "No" with any logged deliveryDates object shows "Si".
            if (p == null || p?.deliveryDate!! != (pLog?.deliveryDates != null)) {
                findViewById<TextView>(R.id.textLogProductDate).text = if ((pLog?.deliveryDates != null)) "Si" else "No"
            }
        }
        findViewById<TextView>(R.id.textShowDescriptionInVoucher).text = if (p?.showVoucherDescription!!) "Si" else "No"
        // Counts of provinces and modules, which the bottom sheets list.
        findViewById<TextView>(R.id.textCountShipping).text = p?.provinces!!.size.toString()
        findViewById<TextView>(R.id.textCountCombos).text = p?.modules!!.size.toString()
        // Renders in Spanish to match the initial button state set in onCreate.
        initSpanish()
        distributorName()
    }

    /**
     * Scans every distributor of the product's provider and keeps the last one whose id matches;
     * returns null when none does.
     */
    private fun indexOfDistributor(distributorId: Long): EDistributorChildren? {
        var selected: EDistributorChildren? = null
        for (item in objectBoxController!!.myDistributors(p?.provider!!.targetId)) {
            if (item.id == distributorId) {
                selected = item
            }
        }
        return selected
    }

    private fun distributorName() {
        // Distributor id 0 means the fixed default label. Otherwise the provider's matching
        // distributor name is used; with no match the view keeps its inflated text.
        if (p != null && p?.distributorId == 0L) findViewById<TextView>(R.id.textDistributorName).text = "Distribuidor Norvex"
        else {
            for (item in objectBoxController!!.myDistributors(p?.provider!!.targetId)) {
                if (p != null &&item.id == p?.distributorId) findViewById<TextView>(R.id.textDistributorName)?.text = item.name
            }
        }
        if (pLog != null) {
            // The logged Int id is widened to Long for the comparison. A logged 0 gives the
            // default label; any other id is looked up, and an unknown id sets null text.
            if (pLog?.product!!.distributorId.toLong() != p?.distributorId || p == null) {
                if (pLog?.product!!.distributorId == 0) findViewById<TextView>(R.id.textLogDistributorName).text = "Distribuidor Norvex"
                else findViewById<TextView>(R.id.textLogDistributorName).text = indexOfDistributor(pLog?.product!!.distributorId.toLong())?.name
            }
        }
    }

    /**
     * Only informs the user; dismissing it does not retry the retrieval.
     */
    private fun showRetrieveDialog() {
        val builder =
            AlertDialog.Builder(this, R.style.MyDialogTheme)
        builder.setMessage("No se puedo recuperar el log del producto.")
            .setTitle(getString(R.string.app_name))
            .setIcon(R.drawable.ic_app_logo)
        builder.setPositiveButton(getString(R.string.ok)) { dialog, _ -> dialog.dismiss() }
        builder.create().show()
    }

    /**
     * Up navigation just finishes the activity, with no other back-stack handling.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private fun initSpanish() {
        // Name, description and keyword are rewritten on every call, but a textLog view is written
        // only when its values differ, never cleared.
        findViewById<TextView>(R.id.textProductName).text = p?.productNameEs
        if (pLog != null) if (pLog?.product!!.fldspanishname != p?.productNameEs) {
            findViewById<TextView>(R.id.textLogProductName).text = pLog?.product!!.fldspanishname
        }
        // Without modules the description is plain. With modules, numbered module lines follow the
        // description, joined by newlines. Example: "Pack" with 2 of A and 1 of B becomes
        // "Pack\n1. (2) A\n2. (1) B".
        if (p?.modules!!.isEmpty()) findViewById<TextView>(R.id.textProductDescription).text = p?.descriptionEs
        else {
            val moduleArray = ArrayList<String>()
            moduleArray.add(p?.descriptionEs!!)
            moduleComposition(moduleArray, "es")
            findViewById<TextView>(R.id.textProductDescription).text = TextUtils.join("\n", moduleArray)
        }
        if (pLog != null) {
            // When the log has no modules, the value compared and shown is the logged Spanish
            // description alone.
            val strBuilder = if (pLog?.modulesList!!.isEmpty()) {
                pLog?.product!!.fldSpanishDescription
            } else {
                val moduleArray = ArrayList<String>()
                moduleArray.add(pLog?.product!!.fldSpanishDescription)
                logModuleComposition(moduleArray, "es")
                TextUtils.join("\n", moduleArray)
            }
            // The whole composed text is compared, so a change in a single module line shows the
            // full logged block.
            if (findViewById<TextView>(R.id.textProductDescription).text.toString() != strBuilder
            ) {
                findViewById<TextView>(R.id.textLogProductDescription).text = strBuilder
            }
        }
        findViewById<TextView>(R.id.textProductKeyword).text = p?.keywordEs
        // The keyword compare uses !=, which is null-safe for these String values.
        if (pLog != null &&pLog?.product!!.spanishKeyword != p?.keywordEs
        ) {
            findViewById<TextView>(R.id.textLogProductKeyword).text =
                pLog?.product!!.spanishKeyword
        }
        // Both category lists are rebuilt in the chosen language.
        category("es")
        alternativeCategory("es")
    }

    /**
     * Follows initSpanish step by step with the English fields, passing "en" to the composition
     * and category helpers.
     */
    private fun initEnglish() {
        findViewById<TextView>(R.id.textProductName).text = p?.productNameEn

        if (pLog != null) if (pLog?.product!!.fldEnglishName != p?.productNameEn) {
            findViewById<TextView>(R.id.textLogProductName).text = pLog?.product!!.fldEnglishName
        }

        if (p?.modules!!.isEmpty()) findViewById<TextView>(R.id.textProductDescription).text = p?.descriptionEn
        else {
            val moduleArray = ArrayList<String>()
            moduleArray.add(p?.descriptionEn!!)
            moduleComposition(moduleArray, "en")
            findViewById<TextView>(R.id.textProductDescription).text = TextUtils.join("\n", moduleArray)
        }

        if (pLog != null) {
            val strBuilder = if (pLog?.modulesList!!.isEmpty()) {
                pLog?.product!!.fldEnglishDescription
            } else {
                val moduleArray = ArrayList<String>()
                moduleArray.add(pLog?.product!!.fldEnglishDescription)
                logModuleComposition(moduleArray, "en")
                TextUtils.join("\n", moduleArray)
            }
            if (findViewById<TextView>(R.id.textProductDescription).text.toString() != strBuilder
            ) {
                findViewById<TextView>(R.id.textLogProductDescription).text = strBuilder
            }
        }

        findViewById<TextView>(R.id.textProductKeyword).text = p?.keywordEn
        if (pLog != null &&pLog?.product!!.englishKeyword != p?.keywordEn) {
            findViewById<TextView>(R.id.textLogProductKeyword).text = pLog?.product!!.englishKeyword
        }

        category("en")
        alternativeCategory("en")
    }

    /**
     * Appends one line per current module, numbered from 1, with the quantity printed through
     * toInt. A module whose product is missing locally prints "null" as its name. Any lang other
     * than "es", in any case, selects English.
     */
    private fun moduleComposition(b: ArrayList<String>, lang: String) {
        var counter = 1
        for (item in p?.modules!!) {
            val product = objectBoxController!!.productByStoreId(item.prodId!!)
            if (lang.equals("es", false)) b.add(
                "${counter}. (${item.productQty.toInt()}) ${product?.productNameEs}"
            )
            else b.add("${counter}. (${item.productQty.toInt()}) ${product?.productNameEn}")
            counter++
        }
    }

    /**
     * Same layout for the logged modules, but each product lookup is forced with !!, so a logged
     * module whose product is not stored locally throws.
     */
    private fun logModuleComposition(b: ArrayList<String>, lang: String) {
        var counter = 1
        for (item in pLog?.modulesList!!) {
            val product = objectBoxController!!.productByStoreId(item.fldIDProduct)
            if (lang.equals("es", false)) b.add("${counter}. (${item.fldProductQty.toInt()}) ${product!!.productNameEs}")
            else b.add("${counter}. (${item.fldProductQty.toInt()}) ${product!!.productNameEn}")
            counter++
        }
    }

    private fun category(lang: String) {
        // Clearing first keeps a language switch from stacking duplicate rows.
        findViewById<LinearLayout>(R.id.layoutCategory).removeAllViews()
        val layoutInflater = layoutInflater
        var view = layoutInflater.inflate(R.layout.layout_item_text, null, false)
        var params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // All four margins are 8 dp, converted with Dimension.dpToPx.
        params.setMargins(Dimension.dpToPx(8, baseContext), Dimension.dpToPx(8, baseContext), Dimension.dpToPx(8, baseContext), Dimension.dpToPx(8, baseContext)
        )
        view.layoutParams = params

        view.findViewById<TextView>(R.id.textId).text =
            if (lang.equals("es")) (if (p?.category?.target == null) "-" else p?.category!!.target.nameEs)
            else (if (p?.category?.target == null) "-" else p?.category!!.target.nameEn)
        // Without a current category the inflated row is discarded, so the layout stays empty.
        if (p?.category?.target != null) {
            view.findViewById<TextView>(R.id.textReference).text = rootCategoryPath(
                p?.category!!.targetId, mutableListOf(), lang)
            findViewById<LinearLayout>(R.id.layoutCategory).addView(view)
        }

        // The logged category is added in red below the current one when they differ
        if (pLog != null) if (p?.category?.target != null)
            // A logged row is added only when the product has a current category and the logged
            // categoria id differs; with no current category the logged one is never shown.
            if (pLog?.product!!.categoria != p?.category!!.target.id) {
                view = layoutInflater.inflate(R.layout.layout_item_text, null, false)
                params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.setMargins(Dimension.dpToPx(8, baseContext), Dimension.dpToPx(8, baseContext), Dimension.dpToPx(8, baseContext), Dimension.dpToPx(8, baseContext)
                )
                view.layoutParams = params
                val log = objectBoxController!!.category.get(pLog?.product!!.categoria)
                when (lang) {
                    "es" -> {
                        view.findViewById<TextView>(R.id.textId).text = log.nameEs
                        view.findViewById<TextView>(R.id.textId).setTextColor(ContextCompat.getColor(baseContext, android.R.color.holo_red_dark))
                    }
                    else -> {
                        view.findViewById<TextView>(R.id.textId).text = log.nameEn
                        view.findViewById<TextView>(R.id.textId).setTextColor(ContextCompat.getColor(baseContext, android.R.color.holo_red_dark))
                    }
                }
                view.findViewById<TextView>(R.id.textReference).setTextColor(
                    ContextCompat.getColor(baseContext, android.R.color.holo_red_dark)
                )
                // The path is built from the logged category's own id.
                view.findViewById<TextView>(R.id.textReference).text =  rootCategoryPath(log.id, mutableListOf(), lang)
                findViewById<LinearLayout>(R.id.layoutCategory).addView(view)
            }
    }

    // Builds the "root/.../category" path by walking up the ancestors
    private fun rootCategoryPath(l: Long?, token: MutableList<String>, language: String): String {
        // Each step prepends the category's name, so the root ends up first. Recursion stops when
        // ancestor is -1 or the lookup returns null, joining what has been collected. Example: 12
        // with ancestor 5, and 5 with ancestor -1, gives "name5/name12"; a null first lookup gives
        // "".
        val category = objectBoxController!!.getCategoryByAncestor(l)
            ?: return TextUtils.join("/", token)
        return if (category.ancestor!! == -1L) {
            when (language) {
                "es" -> token.add(0, category.nameEs!!)
                else -> token.add(0, category.nameEn!!)
            }
            TextUtils.join("/", token)
        } else {
            when (language) {
                "es" -> token.add(0, category.nameEs!!)
                else -> token.add(0, category.nameEn!!)
            }
            rootCategoryPath(category.ancestor, token, language)
        }
    }

    private fun alternativeCategory(lang: String) {
        val layout = findViewById<LinearLayout>(R.id.layoutViewAlternativeCategory)
        layout?.removeAllViews()
        var counter = 0
        // Current alternative categories are listed, numbered from 1, each with its root path.
        for (item in p?.alternativeCategories!!) {
            val category = this.objectBoxController!!.category.get(item.categoryId.toLong())
            val view = layoutInflater.inflate(R.layout.layout_item_text, null, false)
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(
                Dimension.dpToPx(8, baseContext), Dimension.dpToPx(8, baseContext),
                Dimension.dpToPx(8, baseContext), Dimension.dpToPx(8, baseContext)
            )
            view.layoutParams = params
            view.findViewById<TextView>(R.id.textId).text =
                (counter + 1).toString() + ". " + if (lang == "es") category.nameEs else category.nameEn
            view.findViewById<TextView>(R.id.textReference).text = rootCategoryPath(item.categoryId.toLong(), mutableListOf(), lang)
            findViewById<LinearLayout>(R.id.layoutViewAlternativeCategory)?.addView(view)
            counter++
        }

        // The lists are compared as concatenated id strings. Example: current [4, 7] gives "47"; a
        // null logged list gives "", which equals an empty current list.
        if (pLog != null) if (alternativeCategoryToString(p?.alternativeCategories!!) != logAlternativeCategoryToString(pLog?.product!!.alternativeCategories)
        ) {
            var logCounter = 0
            // The logged rows are appended after the current ones in the same layout and numbered
            // again from 1. They are not colored red, unlike the logged main category.
            for (item in pLog?.product!!.alternativeCategories.orEmpty()) {
                val category = this.objectBoxController!!.category.get(item.toLong())
                val view = layoutInflater.inflate(R.layout.layout_item_text, null, false)
                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.setMargins(
                    Dimension.dpToPx(8, baseContext), Dimension.dpToPx(8, baseContext),
                    Dimension.dpToPx(8, baseContext), Dimension.dpToPx(8, baseContext)
                )
                view.layoutParams = params
                view.findViewById<TextView>(R.id.textId).text =
                    (logCounter + 1).toString() + ". " + if (lang == "es") category.nameEs else category.nameEn
                view.findViewById<TextView>(R.id.textReference).text = rootCategoryPath(
                    item.toLong(),
                    mutableListOf(),
                    lang
                )
                findViewById<LinearLayout>(R.id.layoutViewAlternativeCategory)?.addView(view)
                logCounter++
            }
        }
    }

    /**
     * Joins ids with an empty separator, keeping list order, so a reordered list compares as
     * different.
     */
    private fun alternativeCategoryToString(list: MutableList<EAlternativeCategory>): String {
        val array = ArrayList<Int>()
        for (item in list) array.add(item.categoryId)
        return TextUtils.join("", array)
    }

    /**
     * A null logged list maps to an empty string.
     */
    private fun logAlternativeCategoryToString(list: List<Int>?): String {

        if (list == null) return ""

        val array = ArrayList<Int>()
        for (item in list) array.add(item)
        return TextUtils.join("", array)
    }

}
