/*
 * Previews a combo product built from its modules and produces one composite JPEG for the product
 * gallery. onCreateView picks a layout for one to four module slots and wires the listeners, and a
 * delayed initView fills in prices, names and one image per slot. Tapping a slot opens an image
 * picker, then a UCrop square crop whose result is shown only in that slot. "Generate image"
 * renders the whole drawing layout to a file and crops it again. The isSave flag makes
 * handleCropResult store that second result as the product's gallery image, and validationForm
 * rejects the form until that has happened or while the price is above the modules' sum.
 */
package com.android.provider.kotlin.view.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.controller.ApplicationProvider
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.impl.IControllerManager
import com.android.provider.kotlin.logic.impl.IFileController
import com.android.provider.kotlin.persistence.common.EnumAction
import com.android.provider.kotlin.persistence.entity.origin.EImage
import com.android.provider.kotlin.persistence.entity.origin.EModule
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.view.common.IntegerVersionSignature
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.common.Utils
import com.android.provider.kotlin.view.impl.IOnClick
import com.android.provider.kotlin.view.impl.IValidation
import com.android.provider.kotlin.view.widget.PriceDialog
import com.android.provider.kotlin.view.widget.SquareImageViewByWidth
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.model.AspectRatio

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

/**
 * setProduct must be called before the view is created, because onCreateView and initView
 * dereference p and its modules with !!.
 */
class ModulePreviewFragment : BaseFragment(), IValidation {

    companion object {
        const val TAG = "ModulePreviewFragment"
        /**
         * Request code for the picker, kept apart from UCrop.REQUEST_CROP so onActivityResult can
         * route the two results.
         */
        private var REQUEST_SELECT_PICTURE = 0x02

        /**
         * The bundle only ends up in the bundle field via readArguments; the product itself is
         * never read from it and comes through setProduct.
         */
        fun newInstance(bundle: Bundle): ModulePreviewFragment {
            return ModulePreviewFragment().apply { arguments = bundle }
        }
    }

    private var image1: SquareImageViewByWidth? = null
    private var image2: SquareImageViewByWidth? = null
    private var image3: SquareImageViewByWidth? = null
    private var image4: SquareImageViewByWidth? = null
    private var textProductName: TextView? = null
    private var textProductNameProvider: TextView? = null
    private var textProductDescription: TextView? = null
    private var txtPriceProduct: TextView? = null
    private var txtPriceByStruct: TextView? = null
    private var txtProductMessage: TextView? = null
    private var btnSpanish: RelativeLayout? = null
    private var btnEnglish: RelativeLayout? = null
    private var drawingLayout: LinearLayout? = null
    private var lytBasePrice: LinearLayout? = null
    private var btnGenerateImage: Button? = null
    private var bundle: Bundle? = null
    private var p: EProduct? = null
    private var activity: IApplicationCallback? = null
    /**
     * Slot that will receive the next preview crop; clickLoadImage sets it before the picker
     * opens.
     */
    private var imageAction: SquareImageViewByWidth? = null
    private var fileController: IFileController? = null
    /**
     * True only after a rendered composite has been cropped and added to the gallery; any later
     * preview crop resets it to false, forcing a new render.
     */
    private var generateImage: Boolean = false
    /**
     * Output of the save crop; handleCropResult copies its path into path before savePhoto reads
     * it.
     */
    private var uriDestination: Uri? = null
    /**
     * Input of the save crop, the raw render; it is deleted once the save crop succeeds.
     */
    private var aUriSource: Uri? = null
    /**
     * Tells handleCropResult which flow produced the crop: true after createBitmap, false after
     * choosePhoto.
     */
    private var isSave: Boolean = false
    /**
     * Fixed for the fragment's lifetime, so every render overwrites the same file.
     */
    private var filename: String = "${UUID.randomUUID()}.jpg"
    private var path: String? = ""

    //1, 2, 3 or 4
    private var modules: Int = 2 // = product.modules.size

    override fun setActivityCallback(callback: IApplicationCallback) {
        this.activity = callback
    }

    override fun setProduct(p: EProduct?) {
        this.p = p
    }

    /**
     * The render check comes first, so a form without a generated image gets the toast, not the
     * price dialog. Example: modules 2 × 10.0 and 1 × 5.0 sum to 25.0; price 30.0 returns false
     * and shows the dialog, while 25.0 passes because equality is allowed.
     */
    override fun validationForm(): Boolean {
        return if (!generateImage) {
            Toast.makeText(requireContext(), "Presiona el boton \"Generar Imagen\" para guardar la imagen del producto!!!", Toast.LENGTH_LONG).show()
            false
        } else if (p!!.price > calculateModulePrice()) {
            showComboPriceInvalid(p?.price!!)
            false
        } else {
            true
        }
    }

    /**
     * Shows the given price next to a freshly computed module sum; it only informs the user and
     * changes no state.
     */
    private fun showComboPriceInvalid(price: Double) {
        val builder = AlertDialog.Builder(requireContext(), R.style.MyDialogTheme)
        builder.setMessage("El precio base del combo es mayor que la suma de los precios de los productos que lo conforman. " +
                "\n\nPrecio del combo: $" + Utils.getFormatDouble(price) +
                "\nPrecio calculado según su composición: $" + "${calculateModulePrice()}"
                + "\n\nEl cambio a proponer no será efectivo.")
                .setTitle(R.string.alert)
                .setIcon(R.drawable.ic_app_logo)
        builder.setPositiveButton(R.string.close) { dialog, _ -> dialog.dismiss() }
        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    fun getImageAction(): SquareImageViewByWidth? {
        return imageAction
    }

    fun setImageAction(imageAction: SquareImageViewByWidth?) {
        this.imageAction = imageAction
    }

    private fun readArguments(bundle: Bundle?) {
        this.bundle = bundle
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        readArguments(arguments)
        // fileController is later used by loadImage to choose a local file over the stored image
        // name.
        val controllerManager: IControllerManager = (requireActivity().application as ApplicationProvider).controllerManager!!
        fileController = controllerManager.fileController
        var view: View? = null
        // The module count selects the layout variant and how many slots initView fills.
        modules = p?.modules!!.size

        // Each branch inflates the layout with exactly that many slots and binds only those; the
        // other image fields stay null.
        when (modules) {
            1 -> {
                view = LayoutInflater.from(context).inflate(R.layout.fragment_product_preview_1, null, false)
                image1 = view?.findViewById(R.id.image1)

                image1?.setOnClickListener { clickLoadImage(it) }
            }
            2 -> {
                view = LayoutInflater.from(context).inflate(R.layout.fragment_product_preview_2, null, false)
                image1 = view?.findViewById(R.id.image1)
                image2 = view?.findViewById(R.id.image2)

                image1?.setOnClickListener { clickLoadImage(it) }
                image2?.setOnClickListener { clickLoadImage(it) }
            }
            3 -> {
                view = LayoutInflater.from(context).inflate(R.layout.fragment_product_preview_3, null, false)
                image1 = view?.findViewById(R.id.image1)
                image2 = view?.findViewById(R.id.image2)
                image3 = view?.findViewById(R.id.image3)

                image1?.setOnClickListener { clickLoadImage(it) }
                image2?.setOnClickListener { clickLoadImage(it) }
                image3?.setOnClickListener { clickLoadImage(it) }
            }
            4 -> {
                view = LayoutInflater.from(context).inflate(R.layout.fragment_product_preview_4, null, false)
                image1 = view?.findViewById(R.id.image1)
                image2 = view?.findViewById(R.id.image2)
                image3 = view?.findViewById(R.id.image3)
                image4 = view?.findViewById(R.id.image4)

                image1?.setOnClickListener { clickLoadImage(it) }
                image2?.setOnClickListener { clickLoadImage(it) }
                image3?.setOnClickListener { clickLoadImage(it) }
                image4?.setOnClickListener { clickLoadImage(it) }
            }
        }

        // These lookups run for every variant, so each preview layout has to contain these ids.
        txtPriceProduct = view?.findViewById(R.id.txtPriceProduct)
        txtPriceByStruct = view?.findViewById(R.id.txtPriceByStruct)

        btnSpanish = view?.findViewById(R.id.btnSpanish)
        btnSpanish?.setOnClickListener { spanishClick() }

        btnEnglish = view?.findViewById(R.id.btnEnglish)
        btnEnglish?.setOnClickListener { englishClick() }

        textProductName = view?.findViewById(R.id.textProductName)
        textProductNameProvider = view?.findViewById(R.id.textProductNameProvider)
        textProductDescription = view?.findViewById(R.id.textProductDescription)

        drawingLayout = view?.findViewById(R.id.drawingLayout)
        txtProductMessage = view?.findViewById(R.id.txtProductMessage)

        lytBasePrice = view?.findViewById(R.id.lytBasePrice)
        lytBasePrice?.setOnClickListener { changePrice(it) }

        btnGenerateImage = view?.findViewById(R.id.btnGenerateImage)
        btnGenerateImage?.setOnClickListener { generateImage(it) }

        // Spanish is the starting language: this fills the description and sets the lock icons
        // before the delayed init.
        spanishClick()

        // Posting 50 ms later lets initView run after this view has been returned and attached;
        // the isAdded and getView checks skip it if the fragment went away meanwhile.
        Handler().postDelayed({
            if (isAdded && getView() != null) {
                initView()
            }
        }, 50)

        return view
    }

    private fun generateImage(v: View?) {
        createBitmap()
    }

    /**
     * The dialog starts from the current price. A price above the module sum is rejected with the
     * dialog and p.price stays unchanged. Example: with a sum of 25.0, entering 26 is rejected and
     * 20 is stored.
     */
    private fun changePrice(v: View?) {
        val dialog: PriceDialog = PriceDialog(v!!.context, R.style.MyDialogTheme)
        dialog.setTitle("Cambiar precio")
        dialog.setPrice(p!!.price.toFloat())

        dialog.addPriceListener(object : PriceDialog.IPrice {
            override fun accept(price: Float?) {
                if (price!! > calculateModulePrice()) {
                    showComboPriceInvalid(price.toDouble())
                    return
                }
                p?.price = price.toDouble()
                // Zero is stored but the label is only rewritten for positive prices, so it keeps
                // the previous text.
                if (p?.price != null && p?.price!! > 0) {
                    txtPriceProduct?.text = "$" + Utils.getFormatDouble(p?.price)
                }
            }

            override fun cancel() {
            }
        })
        dialog.show()
    }

    /**
     * Maps the tapped view to its slot field so the crop result lands in that slot; any other id
     * does nothing.
     */
    private fun clickLoadImage(v: View?) {
        when (v?.id) {
            R.id.image1 -> {
                imageAction = image1
                choosePhoto()
            }
            R.id.image2 -> {
                imageAction = image2
                choosePhoto()
            }
            R.id.image3 -> {
                imageAction = image3
                choosePhoto()
            }
            R.id.image4 -> {
                imageAction = image4
                choosePhoto()
            }
        }
    }

    /**
     * Clearing isSave makes the coming crop a preview-only result in handleCropResult.
     */
    private fun choosePhoto() {
        isSave = false
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_a_photo)), REQUEST_SELECT_PICTURE)
    }

    /**
     * Results other than RESULT_OK are ignored. A picked image is cropped into a new random file
     * in the app's external pictures folder, and a crop result goes to handleCropResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_PICTURE) {
                val selectedUri = data?.data
                if (selectedUri != null) {
                    onImageCrop(selectedUri, Uri.fromFile(File(getActivity()?.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "${UUID.randomUUID()}.jpg")))
                } else {
                    Toast.makeText(context, getString(R.string.select_a_photo), Toast.LENGTH_SHORT).show()
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data!!)
            }
        }
    }

    /**
     * The local path is the crop output used for the preview decode; the log line reads the field
     * of the same name instead.
     */
    private fun handleCropResult(result: Intent) {
        val resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            val path: String? = resultUri.path
            Logger.e("handleCropResult ${this.path!!}")
            if (isSave) {
                //saved image
                isSave = false
                // The field now points at the cropped file, which savePhoto records as the image
                // name.
                this.path = uriDestination?.path
                savePhoto()
                generateImage = true
                // Only the uncropped render is removed; the cropped copy stays as the gallery
                // file.
                aUriSource?.let { File(it.path!!).delete() }
                // Hidden after a save; the next preview crop shows it again together with clearing
                // generateImage.
                btnGenerateImage?.visibility = View.GONE
            } else {
                // Just preview image. Not loaded in database
                isSave = false
                generateImage = false
                imageAction?.setImageBitmap(BitmapFactory.decodeFile(path))
                btnGenerateImage?.visibility = View.VISIBLE
            }
        } else {
            Toast.makeText(context, getString(R.string.select_a_photo), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Every crop is JPEG at quality 100, offers the single 1:1 ratio (selected as index 0) and is
     * limited to 1000 × 1000 pixels. Starting it with this fragment delivers the result to
     * onActivityResult with UCrop.REQUEST_CROP.
     */
    private fun onImageCrop(aUriSource: Uri, aUriDestination: Uri) {
        val options: UCrop.Options = UCrop.Options()

        //Compress type
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG)
        options.setCompressionQuality(100)

        //UI
        options.setToolbarColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        options.setToolbarWidgetColor(ContextCompat.getColor(requireContext(), R.color.textColorPrimaryInverse))
        options.setStatusBarColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        options.setAspectRatioOptions(0, AspectRatio("1:1", 1f, 1f))

        //Size of saved photo
        options.withMaxResultSize(1000, 1000)

        Logger.e("aUriDestination ${aUriDestination.path!!}")
        Logger.e("aUriSource ${aUriSource.path!!}")
        UCrop.of(aUriSource, aUriDestination)
                .withOptions(options)
                .start(requireContext(), this)
    }

    /**
     * These accessors expose the save-flow state; changing them between createBitmap and the crop
     * result changes how handleCropResult treats that result.
     */
    fun isSave(): Boolean {
        return isSave
    }

    fun setSave(save: Boolean) {
        isSave = save
    }

    fun getGenerateImage(): Boolean {
        return generateImage;
    }

    fun setGenerateImage(generateImage: Boolean) {
        this.generateImage = generateImage;
    }

    fun getUriDestination(): Uri? {
        return uriDestination
    }

    fun setUriDestination(uriDestination: Uri?) {
        this.uriDestination = uriDestination
    }

    fun getAUriSource(): Uri? {
        return aUriSource
    }

    fun setAUriSource(aUriSource: Uri?) {
        this.aUriSource = aUriSource
    }

    /**
     * Draws drawingLayout at its current size into an ARGB_8888 bitmap, so the layout must already
     * have a non-zero size. It writes the bitmap to filename and then starts a save crop from that
     * file into a new random file.
     */
    private fun createBitmap() {
        val bitmap: Bitmap = Bitmap.createBitmap(drawingLayout!!.width, drawingLayout!!.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawingLayout!!.draw(canvas)

        val file = File(getActivity()?.getExternalFilesDir(Environment.DIRECTORY_PICTURES), filename)

        try {
            FileOutputStream(file).use { out ->
                val bCrop: Bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height)
                bCrop.compress(Bitmap.CompressFormat.JPEG, 100, out)
            }
        } catch (e: IOException) {
        }

        // path and isSave are set before the crop starts so that handleCropResult takes the save
        // branch.
        path = file.absolutePath
        isSave = true

        uriDestination = Uri.fromFile(File(getActivity()?.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "${UUID.randomUUID()}.jpg"))
        aUriSource = Uri.fromFile(File(path!!))
        onImageCrop(aUriSource!!, uriDestination!!)
    }

    /**
     * Builds a new image entry with status REGISTER and imageId -1, linked back to p, and puts it
     * in place of the first gallery entry.
     */
    private fun savePhoto() {
        val image: EImage = EImage()
        image.name = path
        image.status = EnumAction.REGISTER.v

        image.format = ".jpg"
        image.product.target = p

        // main is decided before the first entry is removed, so it is true when the gallery
        // holds at most the one entry this image replaces.
        image.main = p!!.galleries.size <= 1
        image.imageId = -1

        // Example: with three entries, the first is removed and the new one is appended at the
        // end, so the size stays three and main is false; with one entry it is simply replaced.
        if (p!!.galleries.isNotEmpty()) {
            p!!.galleries.removeAt(0)
        }

        p!!.galleries.add(image)
    }

    /**
     * The clicked language's icon is unlocked and the other locked; each button's first child has
     * to be an ImageView or the cast fails.
     */
    private fun englishClick() {
        initEnglish()

        Utils.Companion.setLocked(btnSpanish?.getChildAt(0) as ImageView)
        Utils.Companion.setUnlocked(btnEnglish?.getChildAt(0) as ImageView)
    }

    /**
     * Builds HTML text: the English product name, then one line per module as "(qty) name". The
     * quantity is cut by toInt, so 1.5 shows as "(1)".
     */
    private fun initEnglish() {
        val buffer = StringBuffer()

        buffer.append(p?.productNameEn)
        buffer.append("<br>")

        p!!.modules.forEach { m ->
            buffer.append("(" + m.productQty.toInt() + ") " + m.product.target.productNameEn)
            buffer.append("<br>")
        }

        if (textProductDescription != null) {
            textProductDescription!!.text = Utils.getHtml(buffer.toString())
        }
    }

    private fun spanishClick() {
        initSpanish()

        Utils.Companion.setLocked(btnEnglish?.getChildAt(0) as ImageView)
        Utils.Companion.setUnlocked(btnSpanish?.getChildAt(0) as ImageView)
    }

    /**
     * Same text as initEnglish with the Spanish names; initView also calls it so the description
     * is filled after the delayed init.
     */
    private fun initSpanish() {
        val buffer = StringBuffer()

        buffer.append(p?.productNameEs)
        buffer.append("<br>")

        p!!.modules.forEach { m ->
            buffer.append("(" + m.productQty.toInt() + ") " + m.product.target.productNameEs)
            buffer.append("<br>")
        }

        if (textProductDescription != null) {
            textProductDescription!!.text = Utils.getHtml(buffer.toString())
        }
    }

    /**
     * Fills the prices, names and description, and loads module images into the slots in list
     * order. The warning message shows only when the product price exceeds the module sum.
     */
    private fun initView() {
        drawingLayout?.isDrawingCacheEnabled = true

        if (p?.price != null && p?.price!! > 0) {
            txtPriceProduct?.text = "$" + Utils.getFormatDouble(p?.price)
        }

        if (p!!.modules.isNotEmpty()) {
            txtPriceByStruct?.text = "$" + Utils.getFormatDouble(calculateModulePrice())
        }

        txtProductMessage?.visibility = View.GONE
        if (p!!.price > calculateModulePrice()) {
            txtProductMessage?.visibility = View.VISIBLE
        }

        textProductName?.let { it.text = p?.productNameEs }
        textProductNameProvider?.let { it.text = p?.provider?.target!!.name }

        initSpanish()

        when (modules) {
            1 -> {
                image1!!.loadImage(p!!.modules[0])
            }
            2 -> {
                image1!!.loadImage(p!!.modules[0])
                image2!!.loadImage(p!!.modules[1])
            }
            3 -> {
                image1!!.loadImage(p!!.modules[0])
                image2!!.loadImage(p!!.modules[1])
                image3!!.loadImage(p!!.modules[2])
            }
            4 -> {
                image1!!.loadImage(p!!.modules[0])
                image2!!.loadImage(p!!.modules[1])
                image3!!.loadImage(p!!.modules[2])
                image4!!.loadImage(p!!.modules[3])
            }
        }
    }

    /**
     * Returns the first image flagged main in the module's product gallery, or null when none is
     * flagged.
     */
    private fun imageMain(m: EModule): EImage? {
        return m.product.target.galleries.firstOrNull { it.main }
    }

    /**
     * Clears any pending Glide request on this view first, so a fast reload cannot show an older
     * result. A locally available file is preferred over the stored name.
     */
    private fun SquareImageViewByWidth.loadImage(m: EModule) {
        Glide.with(requireContext()).clear(this)

        // If it´s downloaded then loadImage from internal storage
        var fileToLoad: File? = null
        val image: EImage? = imageMain(m)

        if (image != null && fileController!!.isImageAvailable(image.name)) {
            fileToLoad = File(fileController!!.getImageFullPath(image.name!!))
        }

        // Memory and disk caches are skipped and the signature changes on every call, so each load
        // reads the source again; the image is resized to 320 × 320 with a placeholder.
        Glide.with(requireContext())
                .load(fileToLoad ?: image!!.name)
                .apply(RequestOptions.placeholderOf(R.drawable.no_image)
                        .override(320, 320))
                .apply(RequestOptions.skipMemoryCacheOf(true))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
                        .signature(IntegerVersionSignature(System.currentTimeMillis().toInt())))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(this)

    }

    /**
     * Sums quantity × unit price over all modules; an empty list gives 0.0. Example: (2, 10.0) and
     * (1, 5.5) give 25.5.
     */
    private fun calculateModulePrice(): Double {
        return p!!.modules.sumByDouble { m -> (m.productQty * m.productPrice).toDouble() }
    }

    /**
     * Stores the callback in the inherited iOnClick field.
     */
    override fun setActivityEditCallback(callback: IOnClick) {
        iOnClick = callback
    }

    /**
     * Always returns false and clears no state.
     */
    override fun reset(): Boolean {
        return false
    }

    /**
     * The given context is ignored; the fragment uses requireContext instead.
     */
    override fun setContext(context: Context) {}

}
