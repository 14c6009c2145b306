/*
 * Binds product records to the rows of a RecyclerView list, showing names, prices, stock figures
 * and a product image. For each position, the adapter passes the product to
 * ProductListsHolder.bind. bind reads extra data through the object-box controller (price log,
 * main image, module products) and checks the file controller for a local image file. When a
 * product's image is not on disk, the holder downloads a thumbnail, saves it, updates the image
 * record and asks the adapter to rebind that row. update and refreshAdapter swap a product into
 * the shared list in place and notify the row so it is bound again.
 */
package com.android.provider.kotlin.view.adapter.product

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IFileController
import com.android.provider.kotlin.persistence.common.EnumAction
import com.android.provider.kotlin.persistence.entity.origin.EImage
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.common.IntegerVersionSignature
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.common.Utils
import com.android.provider.kotlin.view.impl.IOnClick
import com.android.provider.kotlin.view.widget.SquareImageViewByWidth
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.OutputStream
import java.text.DecimalFormat

/**
 * The adapter mutates products in place through update and refreshAdapter. click receives a map
 * holding the product and its position, while clickPrice and clickStock receive the product
 * itself. When readOnly is true, the price and stock callbacks are suppressed but the row click is
 * not.
 */
class ProductListAdapter(
    val context: Context,
    private var products: MutableList<EProduct>,
    private val fileController: IFileController,
    private val objectBox: IObjectBoxController,
    private val click: IOnClick,
    private val clickPrice: IOnClick,
    private val clickStock: IOnClick,
    val readOnly: Boolean
) : RecyclerView.Adapter<ProductListAdapter.ProductListsHolder>() {

    /**
     * Looks up the list index by product id but notifies the caller-supplied adapterPosition, so
     * the caller must pass the position of the same product.
     */
    fun update(p: EProduct, adapterPosition: Int) {
        var position = -1
        // The loop does not stop at the first match, so if two products share an id, the last
        // index wins.
        products.forEachIndexed { index, product ->
            if (p.id == product.id) {
                position = index
            }
        }
        // An id that is not in the list leaves both the list and the views unchanged.
        if (position != -1) {
            products.removeAt(position)
            products.add(position, p)
            this.notifyItemChanged(adapterPosition)
        }

    }

    /**
     * Caches the row's child views once per inflated view; bind then overwrites every field so a
     * reused holder shows no data from its previous product.
     */
    inner class ProductListsHolder(v: View) : RecyclerView.ViewHolder(v) {

        private var view: View = v
        private var textProductName: TextView? = null
        private var textProductId: TextView? = null
        private var textProductCategory: TextView? = null
        private var textProductPrice: TextView? = null
        private var textProductPriceStrike: TextView? = null
        private var textLogProductPrice: TextView? = null
        private var textStorePrice: TextView? = null
        private var textStorePriceStrike: TextView? = null
        private var textProductState: TextView? = null
        private var productType: LinearLayout? = null
        private var btnPriceCutCalendar: LinearLayout? = null
        private var textViewPriceCutCalendar: TextView? = null
        private var textPriceCutCalendar: TextView? = null
        private var diagonalLayout: RelativeLayout? = null
        private var textTotalValues: TextView? = null
        private var textStockValues: TextView? = null
        private var textPending: TextView? = null
        private var textReserveValues: TextView? = null
        private var textDispatchValues: TextView? = null
        private var productImage: SquareImageViewByWidth? = null
        private var layoutShoppingPrice: LinearLayout? = null
        private var frmShowPrice: LinearLayout? = null
        private var textToReplacer: TextView? = null
        /**
         * Kept as a constant state so that values() can create a fresh copy of the original
         * background on each bind, undoing any error colour set earlier.
         */
        private val defaultBackground = v.background?.constantState

        init {
            textProductName = view.findViewById(R.id.textProductName)
            textProductId = view.findViewById(R.id.textProductId)
            textProductCategory = view.findViewById(R.id.textProductCategory)
            textProductPrice = view.findViewById(R.id.textProductPrice)
            textProductPriceStrike = view.findViewById(R.id.textProductPriceStrike)
            textLogProductPrice = view.findViewById(R.id.textLogProductPrice)
            textStorePrice = view.findViewById(R.id.textStorePrice)
            textStorePriceStrike = view.findViewById(R.id.textStorePriceStrike)

            textProductState = view.findViewById(R.id.textProductState)

            productType = view.findViewById(R.id.productType)

            btnPriceCutCalendar = view.findViewById(R.id.btnPriceCutCalendar)
            textViewPriceCutCalendar = view.findViewById(R.id.textViewPriceCutCalendar)
            textPriceCutCalendar = view.findViewById(R.id.textPriceCutCalendar)

            diagonalLayout = view.findViewById(R.id.diagonalLayout)
            textTotalValues = view.findViewById(R.id.textTotalValues)
            textStockValues = view.findViewById(R.id.textStockValues)
            textPending = view.findViewById(R.id.textPending)
            textReserveValues = view.findViewById(R.id.textReserveValues)
            textDispatchValues = view.findViewById(R.id.textDispatchValues)
            productImage = view.findViewById(R.id.productImage)

            layoutShoppingPrice = view.findViewById(R.id.layoutShoppingPrice)
            frmShowPrice = view.findViewById(R.id.frmShowPrice)
            textToReplacer = view.findViewById(R.id.textToReplacer)
        }

        /**
         * Replaces any earlier listener on the price text. The product p is captured, so a click
         * reports the product from the latest bind, and disabled products are ignored.
         */
        fun priceClick(clickPrice: IOnClick, p: EProduct) {
            textProductPrice?.setOnClickListener {
                if (p.serverStatus == Utils.STATUS_DISABLE) return@setOnClickListener
                if (readOnly) return@setOnClickListener
                clickPrice.click(p)
            }

        }

        /**
         * Same rule as priceClick: clicks on the stock figure are ignored for disabled products
         * and in read-only mode.
         */
        fun stockClick(clickStock: IOnClick, p: EProduct) {
            textStockValues?.setOnClickListener {
                if (p.serverStatus == Utils.STATUS_DISABLE) return@setOnClickListener
                if (readOnly) return@setOnClickListener
                clickStock.click(p)
            }

        }

        /**
         * Every view is reset first ("-", GONE, empty strike text) because a holder can be bound
         * again, and later steps only switch things on when their condition holds.
         */
        fun bind(p: EProduct, position: Int) {
            textTotalValues?.text = "-"
            textStockValues?.text = "-"
            textPending?.text = "-"
            textReserveValues?.text = "-"
            textDispatchValues?.text = "-"
            textToReplacer?.text = "-"
            frmShowPrice?.visibility = View.GONE
            if (p.provider.target.showPrice) {
                frmShowPrice?.visibility = View.VISIBLE
            }
            // Setting product name by parameters
            textProductName?.text = p.productName
            // Setting product Id by parameters
            textProductId?.text = "ID: " + (if (p.storeId != (-1).toLong()) p.storeId.toString() else "N/A")
            // Setting product category by parameters
            textProductCategory?.text = if (p.category.target != null) p.category.target.nameEs else "-"
            // Setting product price by parameters
            textProductPrice?.text = "$" + Utils.getFormatDouble(p.price)
            // Setting disabled diagonal layout
            diagonalLayout?.visibility = View.INVISIBLE
            // Setting price reference by parameters
            textProductPriceStrike?.text = ""
            // A strike-through reference price appears only when a positive reference exceeds the
            // price. For example, price 80 and reference 100 shows "$100" struck out and reveals
            // the diagonal badge.
            if (p.priceReference > 0 && p.price < p.priceReference) {
                textProductPriceStrike?.text = "$" + Utils.getFormatDouble(p.priceReference)
                textProductPriceStrike?.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                diagonalLayout?.visibility = View.VISIBLE
            }
            // Setting product state by parameters
            textProductState?.text = state(p)
            // Setting shopping market price character by parameters
            textStorePrice?.text = "$" + Utils.getFormatDouble(p.salePrice)
            // Set a reference price in case it has an offer.
            textStorePriceStrike?.text = ""
            if (p.referenceSalePrice > 0 && p.salePrice < p.referenceSalePrice) {
                textStorePriceStrike?.text = "$" + Utils.getFormatDouble(p.referenceSalePrice)
                textStorePriceStrike?.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                diagonalLayout?.visibility = View.VISIBLE
            }
            // Validate product type
            productType?.visibility = View.GONE
            // A product with any modules is shown as a combination, with the type marker made
            // visible.
            if (p.modules.isNotEmpty()) {
                productType?.visibility = View.VISIBLE
            }
            // Setting the stock values
            values(p)
            // The logged price appears only for products with a store id, a log whose updated flag
            // is not 1, and a logged reference price that differs from the current price.
            textLogProductPrice?.visibility = View.GONE
            if (p.storeId != (-1).toLong()) {
                val logProduct = objectBox.productLog(p.storeId)
                try {
                    val decimalFormat = DecimalFormat("#.00")
                    val nToStringEdited = decimalFormat.format(logProduct!!.priceReference)
                    val price = nToStringEdited.replace(",", ".")
                    val howChange = logProduct.logProduct.target.updated
                    if (howChange != 1L) {
                        if (p.price != price.toDouble()) {
                            textLogProductPrice?.text = "$" + Utils.getFormatDouble(logProduct.priceReference)
                            textLogProductPrice?.visibility = View.VISIBLE
                        }
                    }
                } catch (exception: NullPointerException) {
                }
            }
            // Clearing first cancels any load still pending for the product this holder showed
            // before, so it cannot land on the new row.
            Glide.with(context).clear(productImage!!)
            // Validate if image exist in local storage
            val image = objectBox.mainImage(p)
            if (image != null && fileController.isImageAvailable(image.name)) {
                // Caching is off in memory and on disk, and the signature changes on every call.
                // Each bind therefore reads the file again, so a rewritten image is never served
                // stale.
                Glide.with(context)
                    .load(File(fileController.getImageFullPath(image.name!!)))
                    .apply(RequestOptions.placeholderOf(R.drawable.no_image).override(320, 320))
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(
                        RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .signature(IntegerVersionSignature(System.currentTimeMillis().toInt()))
                    )
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(productImage!!)
            } else {
                // With no local file, the placeholder is shown. If an image record exists, a
                // download is started that will rebind this position when the file is saved.
                Glide.with(context).clear(productImage!!)
                productImage?.setImageResource(R.drawable.no_image)
                if (image != null) {
                    futureImage(image, fileController, position, objectBox)
                }
            }
            layoutShoppingPrice?.visibility = View.VISIBLE
            // Kind 2 products hide the shopping-price block and the offer badge, even when the
            // checks above made the badge visible.
            if (p.kind == 2L) {
                diagonalLayout?.visibility = View.INVISIBLE
                layoutShoppingPrice?.visibility = View.INVISIBLE
            }
        }

        /**
         * Computes the figures in the stock columns. Example: stock 4, declined 1, paymentPending
         * 0, process 1, reserve 3, dispatch 1 gives pending 2 and total 10. With totalStock 12 and
         * defaultReplenish, the replenish cell shows 12 - 10 = 2 and the total cell shows 12.
         */
        private fun values(p: EProduct) {
            var reserve: Int = p.reserve // Pedidos
            var dispatch: Int = p.dispatch // Despachar
            var stock: Int = p.stock // Stock en bodega

            var totalStock: Int? = null

            // For combination products, stock becomes the number of complete sets the module
            // products can supply. Any exception during that count, including a null module
            // prodId, shows 0.
            if (p.modules.isNotEmpty()) {
                stock = 0
                stock = try {
                    combinationCountModule(p)
                } catch (exc: Exception) {
                    0
                }
            }
            val pending: Int = p.declined + p.paymentPending + p.process // Stock por pagar e ingresar
            var total: Int = stock + pending + reserve + dispatch // Representa la suma total de todos los datos

            // A stored totalStock always replaces the computed total. The difference to replenish
            // is computed only when defaultReplenish is set, and otherwise stays null.
            if (p.totalStock != null) {
                val currentTotal: Int = p.totalStock!!
                if (p.defaultReplenish) {
                    totalStock = currentTotal - total
                }
                total = currentTotal
            }
            view.background = defaultBackground?.newDrawable()
            // This check uses the product's own stock field, not the module count. A second check
            // marks the row when the replenish difference plus shown stock is negative, e.g. 2 +
            // (-3).
            if (p.stock < 0) {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.error))
            }
            if (totalStock != null) {
                if (totalStock + stock < 0) {
                    view.setBackgroundColor(ContextCompat.getColor(context, R.color.error))
                }
            }
            Logger.e("textToReplacer: " + totalStock)
            textTotalValues?.text = total.toString()
            textStockValues?.text = stock.toString()
            textPending?.text = pending.toString()
            // The replenish cell uses a smaller size when it shows "-" and a larger one when it
            // shows a number.
            textToReplacer?.let {
                it.textSize = 14F
                it.text = "-"
                if (totalStock != null) {
                    it.textSize = 16F
                    it.text = totalStock.toString()
                }
            }
            textReserveValues?.text = reserve.toString()
            textDispatchValues?.text = dispatch.toString()
        }

        /**
         * Status is checked in a fixed order, and kind 2 gives the combo label only when no listed
         * status matched. Any other case reads as undefined.
         */
        private fun state(p: EProduct): String {
            return if (p.serverStatus == Utils.STATUS_REVIEW) {
                "Deshabilitado"
            } else if (p.serverStatus == Utils.STATUS_PUBLIC) {
                "Público"
            } else if (p.serverStatus == Utils.STATUS_DISABLE) {
                "Desactivado"
            } else if (p.serverStatus == Utils.STATUS_SOLD_OUT) {
                "Agotado"
            } else if (p.serverStatus == Utils.STATUS_SOLO_COMBO) {
                "Solo para combos"
            } else if (p.serverStatus == EnumAction.REGISTER.v) {
                "Nuevo producto"
            } else if (p.serverStatus == EnumAction.UPDATED.v) {
                "Producto editado"
            } else if (p.kind == 2.toLong()) {
                "Solo para combos"
            } else {
                "Indefinida"
            }
        }

        /**
         * Loads the current stock of each module's product into list, by module index, and uses 0
         * when the product is not found.
         */
        private fun combinationCountModule(p: EProduct): Int {
            val list = arrayListOf<Int>()
            p.modules.forEach {
                val product = objectBox.productByStoreId(it.prodId!!)
                if (product != null) {
                    list.add(product.stock)
                } else {
                    list.add(0)
                }
            }
            // Without this exit, modules that all need zero units would subtract nothing and the
            // loop below would never end.
            if (p.modules.all { it.productQty.toInt() == 0 }) return 0
            var combinationCount = 0
            var validate = true
            // Each pass takes one set from every module. A pass where any module runs short ends
            // the loop. Example: quantities [2,1] and stocks [5,3] go to [3,2] and then [1,1],
            // counting 2. The third pass fails on the first module, so the result is 2.
            while (validate) {
                var accumulate = 0
                p.modules.forEachIndexed { index, module ->
                    val subtract = list[index] - module.productQty.toInt()
                    if (subtract >= 0) {
                        list[index] = list[index] - module.productQty.toInt()
                        accumulate++
                    } else {
                        // A short module is set to zero and lowers accumulate, so the pass can
                        // never equal the module count and no set is counted.
                        list[index] = 0
                        accumulate--
                    }
                }
                if (accumulate == p.modules.size) {
                    combinationCount++
                } else {
                    validate = false
                }
            }
            return combinationCount
        }

        // Local method to download image from network
        private fun futureImage(
            image: EImage,
            fileController: IFileController,
            position: Int?,
            objectBox: IObjectBoxController
        ) {
            // Returns at once if the file appeared since bind checked, so a second download is not
            // started.
            if (fileController.isImageAvailable(image.name)) {
                return
            }
            val urlThumbs = Utils.getUrlThumbs(context, image.name!!)
            Logger.e("futureImage: $urlThumbs")
            Glide.with(context)
                .asBitmap()
                .load(Uri.parse(urlThumbs))
                .apply(
                    RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .signature(IntegerVersionSignature(System.currentTimeMillis().toInt()))
                )
                .into(object : SimpleTarget<Bitmap?>() {

                    // Glide delivers the bitmap on the main thread, and the file write is moved to
                    // a background thread.
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                        AsyncTask.execute {
                            // The file is named after the last "/" segment of the image name and
                            // stored in the app's external pictures directory. For example,
                            // "a/b/p1.jpg" becomes "p1.jpg".
                            val file = File(
                                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                                image.name!!.split("/")[image.name!!.split("/").size - 1]
                            )
                            var fOut: OutputStream? = null
                            try {
                                fOut = FileOutputStream(file)
                            } catch (e: FileNotFoundException) {
                                e.printStackTrace()
                                return@execute
                            }
                            try {
                                // Written as JPEG at quality 100, and the stream is closed whether
                                // or not compression fails.
                                resource.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
                            } catch (e: IllegalStateException) {
                            } finally {
                                fOut?.close()
                            }
                            // The record and the row are updated back on the main thread. After
                            // storing the absolute path and NORMAL status, notifyItemChanged
                            // reruns bind, which should now find the local file.
                            Handler(Looper.getMainLooper()).post {
                                image.status = EnumAction.NORMAL.v
                                image.name = file.absolutePath
                                objectBox.productGalleries.put(image)
                                notifyItemChanged(position!!)
                            }
                        }
                    }
                })
        }
    }

    /**
     * Every row uses the same layout, whatever the view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductListsHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(
            R.layout.adapter_product_list,
            parent,
            false
        )
        return ProductListsHolder(view)
    }

    override fun getItemCount(): Int = products.size

    /**
     * Like update, but it notifies the index where the product id was found, so no position from
     * the caller is needed.
     */
    fun refreshAdapter(p: EProduct) {
        var position = -1
        products.forEachIndexed { index, product ->
            if (product.id == p.id) {
                position = index
            }
        }
        if (position != -1) {
            products.removeAt(position)
            products.add(position, p)
            this.notifyItemChanged(position)
        }
    }

    /**
     * Listeners are set again on each bind so they capture the current product and position. The
     * row click sends both in a map under the keys "product" and "adapterPosition".
     */
    override fun onBindViewHolder(holder: ProductListsHolder, position: Int) {
        val p = products[position]
        holder.bind(p, position)
        holder.itemView.setOnClickListener(View.OnClickListener {
            val hashMap = hashMapOf<String, Any?>()
            hashMap["product"] = p
            hashMap["adapterPosition"] = position
            click.click(hashMap)
        })
        // The price listener is attached only when the provider shows prices; the stock listener
        // is attached for every product.
        if (p.provider.target.showPrice) {
            holder.priceClick(clickPrice, p)
        }
        holder.stockClick(clickStock, p)
    }

    /**
     * The item id is simply the position, so it does not follow a product when the list order
     * changes.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Each position gets its own view type, so RecyclerView reuses a holder only for the position
     * it was created for.
     */
    override fun getItemViewType(position: Int): Int = position

}
