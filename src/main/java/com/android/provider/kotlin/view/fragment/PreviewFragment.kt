/*
 * Shows a read-only preview of one product, filling a details layout from the EProduct held in p.
 * onViewCreated gets the ObjectBox and file controllers from the application, binds every view,
 * wires the language, shipping and combo buttons, and then posts initView 50 ms later on the main
 * looper. initView fills the shared fields, loads the main image with Glide from a local file, and
 * then calls initSpanish, distributorName and stackedImage. The language buttons re-run only the
 * localized part, and the shipping and combo cards open bottom sheets. p must be set through
 * setProduct or refresh before initView runs, because nearly every render step dereferences it
 * with !!.
 */
package com.android.provider.kotlin.view.fragment

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.impl.IApplicationProvider
import com.android.provider.kotlin.logic.impl.IFileController
import com.android.provider.kotlin.persistence.entity.origin.ECategory
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.common.Dimension
import com.android.provider.kotlin.view.common.IntegerVersionSignature
import com.android.provider.kotlin.view.common.Utils
import com.android.provider.kotlin.view.fragment.bottomsheet.DistributionBottomSheet
import com.android.provider.kotlin.view.fragment.bottomsheet.ModuleBottomSheet
import com.android.provider.kotlin.view.impl.IOnClick
import com.android.provider.kotlin.view.impl.IRefresh
import com.android.provider.kotlin.view.impl.IValidation
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

import java.io.File
import java.util.ArrayList

/**
 * Serves as a form page through IValidation and IRefresh, but it only displays data: reset and
 * validationForm both report false, and refresh is the only way to re-render with a new product.
 */
class PreviewFragment : BaseFragment(),
    IValidation,
    IRefresh {

    /**
     * Obtained in onViewCreated and used for the main image, the gallery lookups, category paths
     * and the distributor list.
     */
    private var objectBoxController: IObjectBoxController? = null

    /**
     * Every Glide load first asks it whether the image file exists, then asks it for the full
     * path.
     */
    private var fileController: IFileController? = null

    /**
     * Shows the localized name, which changes with the language buttons; textProductNameProvider
     * shows the single productName instead.
     */
    private var textProductName: TextView? = null

    private var textLogProductName: TextView? = null

    private var textProductNameProvider: TextView? = null

    private var textLogProductNameProvider: TextView? = null

    private var textProductDescription: TextView? = null

    private var textLogProductDescription: TextView? = null

    private var textProductKeyword: TextView? = null

    private var textLogProductKeyword: TextView? = null

    /**
     * Large image. initView fills it with the main image, and a tapped thumbnail replaces it with
     * that gallery image; both loads are sized to 320x320.
     */
    private var sliderProductImage: AppCompatImageView? = null

    /**
     * Holds the arguments handed to newInstance, stored by readArguments.
     */
    private var bundle: Bundle? = null

    /**
     * Holds at most one row, built by category(), and is emptied on each call.
     */
    private var layoutCategory: LinearLayout? = null

    /**
     * Holds one numbered row per alternative category, rebuilt on each language change.
     */
    private var layoutViewAlternativeCategory: LinearLayout? = null

    private var textProductBarCode: TextView? = null

    private var textLogProductBarCode: TextView? = null

    private var textProviderName: TextView? = null

    private var textDistributorName: TextView? = null

    private var textProductBrand: TextView? = null

    private var textLogProductBrand: TextView? = null

    private var textProductMinimumPurchase: TextView? = null

    private var textLogProductMinimumPurchase: TextView? = null

    private var textProductDate: TextView? = null

    private var textDefaultReplenish: TextView? = null

    private var textLogProductDate: TextView? = null

    /**
     * Shows "-" when storeId is -1, and the id otherwise.
     */
    private var textProductId: TextView? = null

    private var textProductType: TextView? = null

    private var textProductStock: TextView? = null

    private var txtViewProductPrice: TextView? = null

    private var txtViewProductPriceStrike: TextView? = null

    private var txtLogProductPrice: TextView? = null

    /**
     * onViewCreated makes this view's parent INVISIBLE, so the sale price is written but hidden
     * while still taking its space.
     */
    private var txtShoppingViewProductPrice: TextView? = null

    private var txtShoppingViewProductPriceStrikes: TextView? = null

    /**
     * The product being previewed. It is read with !! throughout, so a null value when initView
     * runs throws.
     */
    private var p: EProduct? = null

    private var applicationCallback: IApplicationCallback? = null

    /**
     * Stored by setContext; rendering itself uses requireContext().
     */
    private var contextActivity: Context? = null

    private var textShowDescriptionInVoucher: TextView? = null

    private var textLogProductShowDescriptionInVoucher: TextView? = null

    //shipping layout
    private var textCountShipping: TextView? = null

    /**
     * Shows the number of modules; a count of zero makes the combos card do nothing.
     */
    private var textCountCombos: TextView? = null

    private var btnProductShipping: CardView? = null

    private var btnProductCombos: CardView? = null

    //Language button
    private var btnEnglish: RelativeLayout? = null

    private var btnSpanish: RelativeLayout? = null

    /**
     * Row of gallery thumbnails, filled only when the product has more than one gallery image.
     */
    private var ltyStackedWidget: LinearLayout? = null

    private var textConservationKind: TextView? = null

    /**
     * Bound to the main looper. onDestroyView clears it, so a pending initView from onViewCreated
     * cannot run against views that are gone.
     */
    private val viewHandler = Handler(Looper.getMainLooper())

    /**
     * The param must be a non-null EProduct or the cast throws. The re-render is delayed 50 ms on
     * a Handler tied to the calling thread's looper.
     */
    override fun refresh(param: Any?) {
        p = param as EProduct
        Handler().postDelayed({
            initView()
        }, 50)
    }

    override fun setContext(context: Context) {
        this.contextActivity = context
    }

    override fun setActivityCallback(callback: IApplicationCallback) {
        applicationCallback = callback
    }

    /**
     * Only stores the product; it is shown on the next initView.
     */
    override fun setProduct(p: EProduct?) {
        this.p = p
    }

    private fun readArguments(bundle: Bundle?) {
        this.bundle = bundle
    }

    /**
     * Inflates with an inflater taken from the fragment context and does not attach to the
     * container, leaving attachment to the fragment manager.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        readArguments(arguments)
        return LayoutInflater.from(context).inflate(R.layout.preview_product_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The application must implement IApplicationProvider, or this cast throws before any view
        // is bound.
        objectBoxController = (activity?.application as IApplicationProvider).box()
        fileController = (activity?.application as IApplicationProvider).controllerManager().getFileController()

        sliderProductImage = view.findViewById(R.id.sliderProductImage)

        textProductId = view.findViewById(R.id.textProductId)

        textProductType = view.findViewById(R.id.textProductType)

        textProductStock = view.findViewById(R.id.textProductStock)

        txtViewProductPrice = view.findViewById(R.id.txtViewProductPrice)

        txtViewProductPriceStrike = view.findViewById(R.id.txtViewProductPriceStrike)

        txtLogProductPrice = view.findViewById(R.id.txtLogProductPrice)

        txtShoppingViewProductPrice = view.findViewById(R.id.txtShoppingViewProductPrice)

        textDefaultReplenish = view.findViewById(R.id.textDefaultReplenish)

        (txtShoppingViewProductPrice?.parent as View).visibility = LinearLayout.INVISIBLE

        txtShoppingViewProductPriceStrikes = view.findViewById(R.id.txtShoppingViewProductPriceStrikes)

        textConservationKind = view.findViewById(R.id.textConservationKind)

        txtShoppingViewCosPrice = view.findViewById(R.id.txtShoppingViewCosPrice)

        //Language buttons
        btnSpanish = view.findViewById(R.id.btnSpanish)

        btnEnglish = view.findViewById(R.id.btnEnglish)

        textProductName = view.findViewById(R.id.textProductName)

        textLogProductName = view.findViewById(R.id.textLogProductName)

        textProductNameProvider = view.findViewById(R.id.textProductNameProvider)

        textLogProductNameProvider = view.findViewById(R.id.textLogProductNameProvider)

        textProductDescription = view.findViewById(R.id.textProductDescription)

        textLogProductDescription = view.findViewById(R.id.textLogProductDescription)

        textProductKeyword = view.findViewById(R.id.textProductKeyword)

        textLogProductKeyword = view.findViewById(R.id.textLogProductKeyword)

        layoutCategory = view.findViewById(R.id.layoutCategory)

        //Alternative category
        layoutViewAlternativeCategory = view.findViewById(R.id.layoutViewAlternativeCategory)

        textLogAlternativeCategories = view.findViewById(R.id.textLogAlternativeCategories)

        textProductBarCode = view.findViewById(R.id.textProductBarCode)

        textLogProductBarCode = view.findViewById(R.id.textLogProductBarCode)

        textProviderName = view.findViewById(R.id.textProviderName)

        textDistributorName = view.findViewById(R.id.textDistributorName)

        textProductBrand = view.findViewById(R.id.textProductBrand)

        textLogProductBrand = view.findViewById(R.id.textLogProductBrand)

        textProductMinimumPurchase = view.findViewById(R.id.textProductMinimumPurchase)

        textLogProductMinimumPurchase = view.findViewById(R.id.textLogProductMinimumPurchase)

        textProductDate = view.findViewById(R.id.textProductDate)

        textLogProductDate = view.findViewById(R.id.textLogProductDate)

        textShowDescriptionInVoucher = view.findViewById(R.id.textShowDescriptionInVoucher)

        textLogProductShowDescriptionInVoucher = view.findViewById(R.id.textLogProductShowDescriptionInVoucher)

        //shipping layout
        textCountShipping = view.findViewById(R.id.textCountShipping)

        textCountCombos = view.findViewById(R.id.textCountCombos)

        btnProductCombos = view.findViewById(R.id.btnProductCombos)

        btnProductShipping = view.findViewById(R.id.btnProductShipping)

        // Starts with English locked and Spanish unlocked, matching the Spanish text that initView
        // renders first.
        Utils.setLocked(btnEnglish?.getChildAt(0) as ImageView)
        Utils.setUnlocked(btnSpanish?.getChildAt(0) as ImageView)

        //Events
        btnSpanish?.setOnClickListener {
            // Swaps the lock state toward Spanish and re-renders only the name, description,
            // keywords and both category lists.
            Utils.setLocked(btnEnglish?.getChildAt(0) as ImageView)
            Utils.setUnlocked(btnSpanish?.getChildAt(0) as ImageView)
            initSpanish()
        }
        btnEnglish?.setOnClickListener{
            // Mirror of the Spanish handler for English.
            Utils.setLocked(btnSpanish?.getChildAt(0) as ImageView)
            Utils.setUnlocked(btnEnglish?.getChildAt(0) as ImageView)
            initEnglish()
        }
        btnProductShipping?.setOnClickListener{
            showDistribution()
        }
        btnProductCombos?.setOnClickListener {
            showCombos()
        }

        ltyStackedWidget = view.findViewById(R.id.ltyStackedWidget)

        textProductWeight = view.findViewById(R.id.textProductWeight)

        textLogProductWeight = view.findViewById(R.id.textLogProductWeight)

        // Defers the first render by 50 ms. Because it runs on viewHandler, onDestroyView cancels
        // it.
        viewHandler.postDelayed({
            initView()
        }, 50)
    }

    /**
     * Drops every pending viewHandler callback before the view is destroyed.
     */
    override fun onDestroyView() {
        viewHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * Starts by hiding the row. With 0 or 1 gallery images it stays INVISIBLE and keeps its old
     * children. With more, it is cleared and rebuilt: for example, 3 images give three 44 dp
     * square thumbnails, each with a 4 dp right margin.
     */
    private fun stackedImage() {
        this.ltyStackedWidget?.visibility = LinearLayout.INVISIBLE
        if(this.p!!.galleries.size > 1) {
            this.ltyStackedWidget?.removeAllViews()
            this.ltyStackedWidget?.visibility = LinearLayout.VISIBLE
            for(image in this.p!!.galleries) {
                var layoutImage = LayoutInflater.from(this.requireContext()).inflate(R.layout.layout_item_stacked_image, null, false)

                var width = Dimension.dpToPx(44, this.requireContext())

                var margin = Dimension.dpToPx(4, this.requireContext())

                var layoutParams = LinearLayout.LayoutParams(width, width)

                layoutParams.rightMargin = margin

                layoutImage.layoutParams = layoutParams

                // clickedStackedImage reads this tag back with toString().toLong() to look up the
                // gallery entry, so it must stay the numeric id.
                layoutImage.tag = image.id

                layoutImage.setOnClickListener {
                    clickedStackedImage(it)
                }

                var stacketImage = layoutImage.findViewById<AppCompatImageView>(R.id.stackedImage1)

                // Each gallery image must have a non-null name, or the !! throws while the row is
                // being built.
                uploadStackedImage(stacketImage, image.name!!)

                this.ltyStackedWidget?.addView(layoutImage)
            }
        }
    }

    /**
     * Clears the large image first, so a missing gallery entry or a file not on disk leaves it
     * empty rather than showing the previous image.
     */
    private fun clickedStackedImage(v: View?) {
        var productGalleries = this.objectBoxController!!.productGalleries
        var image = productGalleries.get(v!!.tag.toString().toLong())
        val requestManager = Glide.with(requireContext())
        requestManager.clear(sliderProductImage!!)
        if(image != null)
            if(this.fileController!!.isImageAvailable(image.name)) {
                val imageFullPath = this.fileController!!.getImageFullPath(image.name!!)
                // Skips the memory cache, disables the disk cache and signs the request with the
                // current time cut to an Int. Each load therefore gets a new key and re-reads the
                // file, even when the same path now holds new content.
                requestManager.load(File(imageFullPath))
                    .apply(RequestOptions.placeholderOf(R.drawable.no_image).override(320, 320))
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(
                        RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).signature(
                            IntegerVersionSignature(System.currentTimeMillis().toInt())
                        )
                    ).transition(DrawableTransitionOptions.withCrossFade()).into(sliderProductImage!!)
            }
    }

    /**
     * Loads one thumbnail at 60x60 with the same cache-bypassing options. If the file is missing,
     * the view is only cleared and no placeholder request starts.
     */
    private fun uploadStackedImage(imageView: AppCompatImageView, file: String) {
        val requestManager = Glide.with(requireContext())
        requestManager.clear(imageView)
        if (fileController!!.isImageAvailable(file)) {
            val imageFullPath = fileController!!.getImageFullPath(file)
            requestManager.load(File(imageFullPath))
                .apply(RequestOptions.placeholderOf(R.drawable.no_image)
                    .override(60, 60))
                .apply(RequestOptions.skipMemoryCacheOf(true))
                .apply(
                    RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
                        .signature(IntegerVersionSignature(System.currentTimeMillis().toInt()))
                )
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView)
        }
    }

    /**
     * Without modules, the description is descriptionEs as is. With modules, it becomes
     * descriptionEs followed by one numbered line per module, joined by newlines. For example, "X"
     * with modules A (qty 2) and B (qty 1) gives "X\n1. (2) A\n2. (1) B". descriptionEs must be
     * non-null when modules exist.
     */
    private fun initSpanish() {
        textProductName?.text = p?.productNameEs
        if(p!!.modules.isEmpty()) {
            textProductDescription?.text = p?.descriptionEs
        } else {
            val b = ArrayList<String>()
            b.add(p!!.descriptionEs!!)
            moduleComposition(b, "es")
            textProductDescription?.text = TextUtils.join("\n", b)
        }
        textProductKeyword?.text = p?.keywordEs
        category("es")
        alternativeCategory("es")
    }

    /**
     * Same as initSpanish using the English fields; descriptionEn must be non-null when the
     * product has modules.
     */
    private fun initEnglish() {
        textProductName?.text = p?.productNameEn
        if(p!!.modules.isEmpty()) {
            textProductDescription?.text = p?.descriptionEn
        } else {
            val b = ArrayList<String>()
            b.add(p!!.descriptionEn!!)
            moduleComposition(b, "en")
            textProductDescription?.text = TextUtils.join("\n", b)
        }
        textProductKeyword?.text = p?.keywordEn
        category("en")
        alternativeCategory("en")
    }

    /**
     * Appends to the given list in module order, numbering from 1. The quantity passes through
     * toInt(), so any fractional part is dropped. Any lang other than "es" selects the English
     * name.
     */
    private fun moduleComposition(b: java.util.ArrayList<String>, lang: String) {
        var i = 1
        for(product in p!!.modules) {
            if(lang == "es")
                b.add("${i}. (${product.productQty.toInt()}) ${product.product.target.productNameEs}")
            else
                b.add("${i}. (${product.productQty.toInt()}) ${product.product.target.productNameEn}")
            i += 1
        }
    }

    /**
     * Always rebuilds the layout. When the product has no category target, the row gets "-" but is
     * never added, so the layout stays empty.
     */
    private fun category(lang: String) {
        layoutCategory?.removeAllViews()
        val view = layoutInflater.inflate(R.layout.layout_item_text, null, false)
        val width = LinearLayout.LayoutParams.MATCH_PARENT
        val size = Dimension.dpToPx(8, requireContext())
        val layoutParams = LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            this.setMargins(size, size, size, size)
        }
        view.layoutParams = layoutParams
        var textId = view.findViewById<TextView>(R.id.textId)
        if(lang == "es")
            textId.text = (if (p?.category?.target == null) { "-" } else { p!!.category!!.target.nameEs })
        else
            textId.text = (if (p?.category?.target == null) { "-" } else { p!!.category!!.target.nameEn })
        if (p?.category?.target != null) {
            var textReference = view.findViewById<TextView>(R.id.textReference)
            textReference.text = rootCategoryPath(p?.category!!.targetId, ArrayList<String>(), lang)
            layoutCategory?.addView(view)
        }
    }

    /**
     * Recurses from the given id. Each step prepends the returned category's name and continues
     * with its ancestor; it stops at an ancestor of -1 or a null lookup, then joins with "/". If
     * the lookups return N1, N2, N3 in that order and N3's ancestor is -1, the result is
     * "N3/N2/N1". The chain must end, or the recursion never does.
     */
    private fun rootCategoryPath(id: Long?, token: MutableList<String>, language: String): String {
        val category = objectBoxController!!.getCategoryByAncestor(id)
        return if (category == null) TextUtils.join("/", token) else {
            val ancestor = category.ancestor!!
            val name = if(language == "es") category.nameEs else category.nameEn
            // -1 marks a root category
            if (ancestor == -1L) {
                token.add(0, name!!)
                TextUtils.join("/", token)
            } else {
                token.add(0, name!!)
                rootCategoryPath(category.ancestor, token, language)
            }
        }
    }

    /**
     * A distributorId of 0 gets a fixed label. Any other value, including null (compareTo then
     * yields null, not 0), scans the provider's distributors. A later match overwrites an earlier
     * one, and no match leaves the text unchanged.
     */
    private fun distributorName() {
        if(p?.distributorId?.compareTo(0) == 0) {
            this.textDistributorName?.text = "Distribuidor Acme"
        } else {
            for(distributor in this.objectBoxController!!.myDistributors(this.p!!.provider!!.targetId)) {
                if(distributor.id == this.p?.distributorId) {
                    this.textDistributorName?.text = distributor.name
                }
            }
        }
    }

    /**
     * Numbers each alternative category from 1 and shows its localized name with its root path.
     * The as ECategory cast throws if the id is not found in the box.
     */
    private fun alternativeCategory(lang: String) {
        layoutViewAlternativeCategory?.removeAllViews()
        var i = 1
        for(alternativeCategory in p!!.alternativeCategories) {
            val category = this.objectBoxController!!.category.get(alternativeCategory.categoryId.toLong()) as ECategory
            val view = layoutInflater.inflate(R.layout.layout_item_text, null, false)
            val width = LinearLayout.LayoutParams.MATCH_PARENT
            val size = Dimension.dpToPx(8, requireContext())
            val layoutParams = LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                this.setMargins(size, size, size, size)
            }
            view.layoutParams = layoutParams
            var textId = view.findViewById<TextView>(R.id.textId)
            if(lang == "es")
                textId.text = ("$i. ${category.nameEs}")
            else
                textId.text = ("$i. ${category.nameEn}")
            var textReference = view.findViewById<TextView>(R.id.textReference)
            textReference.text = rootCategoryPath(alternativeCategory.categoryId.toLong(), ArrayList<String>(), lang)
            layoutViewAlternativeCategory?.addView(view)
            i += 1
        }
    }

    /**
     * Loads the main image, then sets the fields that do not depend on language, then the Spanish
     * texts, the distributor, the thumbnails and the weight. The order matters because initSpanish
     * overwrites the name, description and keyword fields.
     */
    private fun initView() {
        val requestManager = Glide.with(requireContext())
        requestManager.clear(sliderProductImage!!)
        val mainImage = this.objectBoxController!!.mainImage(this.p!!)
        if(mainImage != null) {
            if (this.fileController!!.isImageAvailable(mainImage.name)) {
                val imageFullPath = this.fileController!!.getImageFullPath(mainImage.name!!)
                requestManager.load(File(imageFullPath))
                    .apply(RequestOptions.placeholderOf(R.drawable.no_image).override(320, 320))
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(
                        RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).signature(
                            IntegerVersionSignature(
                                System.currentTimeMillis().toInt()
                            )
                        )
                    ).transition(DrawableTransitionOptions.withCrossFade())
                    .into(sliderProductImage!!)
            }
        }
        //text default replenish
        this.textDefaultReplenish?.text = if (this.p?.defaultReplenish == true) "Sí" else "No"
        //text product id
        textProductId?.text = (if (p?.storeId == -1L) "-" else "${p?.storeId}")
        //text product type
        textProductType?.text = ("Simple")
        //validate if product is COMBO
        if (p!!.modules.size > 0) {
            // Type precedence: any module makes it "Combo" even if the only-combo flags are set;
            // next comes server status, onlyCombo or kind 2; then showVoucherDescription;
            // otherwise it stays "Simple". onlyCombo is only unwrapped when the server status does
            // not match, and showVoucherDescription only when none of those match.
            textProductType?.text = ("Combo")
        } else if (p!!.serverStatus == Utils.STATUS_SOLO_COMBO || p!!.onlyCombo!! || p!!.kind == 2L) {
            textProductType?.text = ("Solo para combo")
        } else if (p!!.showVoucherDescription!!) {
            textProductType?.text = "Grupo de producto"
        }
        //text prouct stock
        textProductStock?.text = "${p?.stock}"
        //validate if product is COMBO
        if (p!!.modules.size > 0) {
            // Combos show "-" for stock in place of the stored number.
            textProductStock?.text = ("-")
        }
        this.textConservationKind?.text = "-"
        // Falls back to the "-" set just above when no conservation is linked.
        if(this.p?.conservation?.target != null)
            this.textConservationKind?.text = this.p!!.conservation!!.target.name
        //Text product price
        txtViewProductPrice?.text = Utils.getFormatDouble(p?.price)
        // The strike-through reference appears only when the reference is positive and below the
        // price. For example, price 120 with reference 100 shows "$100" struck; a reference of 0
        // or 130 leaves the strike view untouched.
        if (p!!.priceReference!! > 0 && p!!.price > p!!.priceReference!!) {
            txtViewProductPriceStrike?.text = "$" + Utils.getFormatDouble(p?.priceReference)
            txtViewProductPriceStrike?.let { it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }
        }
        //Text user sale price
        txtShoppingViewProductPrice?.text = Utils.getFormatDouble(p?.salePrice)
        // Same rule for the sale price against referenceSalePrice; both must be non-null for the
        // !! to pass.
        if (p?.referenceSalePrice!! > 0 && p?.salePrice!! > p?.referenceSalePrice!!) {
            txtShoppingViewProductPriceStrikes?.text = "$" + Utils.getFormatDouble(p?.referenceSalePrice)
            txtShoppingViewProductPriceStrikes?.let { it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }
        }
        textProductNameProvider?.text = p?.productName
        textProductBarCode?.text = p?.barCode
        // The product must have a provider relation, since provider is unwrapped with !!.
        textProviderName?.text = p?.provider!!.target.name
        textProductBrand?.text = p?.brand
        textProductMinimumPurchase?.text = "${p?.minimumPurchase}"
        textProductDate?.text = if (p!!.deliveryDate!!) "Si" else "No"
        //Shipping
        this.textCountShipping?.text = "${p!!.provinces.size}"
        //Combo
        this.textCountCombos?.text = "${p!!.modules.size}"
        //initials
        initSpanish()

        //Distributor
        this.distributorName()
        //Stacked images
        this.stackedImage()

        //Weight
        this.textProductWeight?.text = if (this.p!!.weight!! > 0.0) "${this.p?.weight}" else "-"
    }

    /**
     * Does nothing for a product without modules. Otherwise it hands the product to the sheet
     * directly, with an empty argument bundle.
     */
    private fun showCombos() {
        if(p!!.modules.isEmpty())
            return
        val args = Bundle()

        val sheet = ModuleBottomSheet.newInstance(args)
        sheet.setProduct(this.p!!)
        sheet.show(childFragmentManager, "ModuleBottomSheet")
    }

    /**
     * Copies each province's provinceId in list order into a long array under
     * "LIST_PROVINCES_IDS". An empty list still opens the sheet with an empty array.
     */
    private fun showDistribution() {
        val args = Bundle()
        val b = ArrayList<Long>()
        for(distributor in this.p!!.provinces) {
            b.add(distributor.provinceId)
        }
        args.putLongArray("LIST_PROVINCES_IDS", b.toLongArray())
        DistributionBottomSheet.newInstance(args).show(childFragmentManager, "DistributionBottomSheet")
    }

    private var textLogAlternativeCategories: TextView? = null

    /**
     * Shows the weight only when it is above 0.0, and "-" otherwise; weight must be non-null.
     */
    private var textProductWeight: TextView? = null

    private var textLogProductWeight: TextView? = null

    private var txtShoppingViewCosPrice: TextView? = null

    companion object {
        const val TAG = "PreviewFragment"

        /**
         * Puts the bundle into arguments, which onCreateView passes to readArguments.
         */
        fun newInstance(bundle: Bundle): PreviewFragment {
            val fragment = PreviewFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Reports false, so the preview has no reset to perform.
     */
    override fun reset(): Boolean {
        return false;
    }

    /**
     * Reports false, so this page never counts as a valid form.
     */
    override fun validationForm(): Boolean {
        return false;
    }

    /**
     * Forwards the callback to the setIOnClick that this fragment inherits.
     */
    override fun setActivityEditCallback(callback: IOnClick) {
        setIOnClick(callback);
    }

}
