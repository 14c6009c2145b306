/*
 * Shows one card per product for editing a combo, where the user raises or lowers how many units
 * of each product go into it. Each card is filled from its product and, when one matches by store
 * id, from the module that already holds its quantity. The plus and minus buttons keep the running
 * quantity only in the card's count text, then hand it to executeAction, which colors the card
 * against stock and reports the product and count through the callback. The same callback gets
 * code 0 when a count exceeds stock and code 1 when the module limit stops a new product from
 * being added.
 */
package com.android.provider.kotlin.view.adapter.product

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IFileController
import com.android.provider.kotlin.persistence.entity.origin.EImage
import com.android.provider.kotlin.persistence.entity.origin.EModule
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.common.IntegerVersionSignature
import com.android.provider.kotlin.view.common.Utils
import com.android.provider.kotlin.view.impl.IOnClick
import com.android.provider.kotlin.view.widget.SquareImageViewByWidth
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

import java.io.File

/**
 * A limit of zero or less turns off the cap on modules, and any positive limit is compared with
 * the current size of modules.
 */
class EditComboAdapter(private val modules: List<EModule>, private val products: List<EProduct>,
                       private val box: IObjectBoxController, private val fileController: IFileController,
                       private val context: Context, val callback: IOnClick,
                       private val limit: Int) : RecyclerView.Adapter<EditComboAdapter.EditComboHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditComboHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_edit_module, parent, false)
        return EditComboHolder(view)
    }

    /**
     * One card is shown per product, so products decide the item count and modules only supply
     * starting quantities.
     */
    override fun getItemCount(): Int = products.size

    override fun onBindViewHolder(holder: EditComboHolder, position: Int) {
        val product = products[position]
        // The lookup returns null when no module holds this product, and the count text then keeps
        // whatever the layout or a reused holder already shows.
        val module: EModule? = indexOfModule(product)
        holder.bind(product, module)

        holder.btnMinusModule?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The quantity is read back from the displayed text, so that text is the only
                // place the count lives between clicks.
                var currentQuantity: Int = holder.textCountModule?.text.toString().toInt()
                currentQuantity -= 1
                // The displayed value never goes below 0, so pressing minus at 0 still shows 0.
                if (currentQuantity < 0) {
                    holder.textCountModule?.text = "0"
                } else {
                    val c: Int = currentQuantity
                    holder.textCountModule?.text = "" + c
                }
                executeAction(currentQuantity, holder, product)
            }
        })

        holder.btnAddModule?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Once a positive limit is reached, only products already in modules may grow; for
                // example, with limit 3 and three modules, a fourth product gets callback code 1
                // and its count stays unchanged.
                if (limit > 0 && modules.size == limit) {
                    //Me aseguro de que el producto ya esté entre los módulos insertados
                    val module = modules.firstOrNull { m -> m.prodId == product.storeId }
                    if (module != null) {
                        var currentQuantity: Int = holder.textCountModule?.text.toString().toInt()
                        currentQuantity += 1
                        val c: Int = currentQuantity
                        holder.textCountModule?.text = "" + c
                        executeAction(currentQuantity, holder, product)
                    } else {
                        /**
                         * Si el producto no está entre los módulos insertados, se notifica a la activity con el código 1.
                         */
                        callback.click(1)
                    }

                } else {
                    var currentQuantity: Int = holder.textCountModule?.text.toString().toInt()
                    currentQuantity += 1
                    val c: Int = currentQuantity
                    holder.textCountModule?.text = "" + c
                    executeAction(currentQuantity, holder, product)
                }
            }
        })
    }

    /**
     * Marca la tarjeta si la cantidad supera el stock y envía el producto y la cantidad hacia la activity
     */
    private fun executeAction(value: Int, holder: EditComboHolder, p: EProduct) {
        // The card is reset to white first, so that a card marked red earlier clears once its
        // count falls back within stock.
        holder.cardViewM2?.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite))
        // With stock 5, a value of 6 turns the card red and sends code 0, and the map with count 6
        // is still sent afterwards.
        if (value > p.stock) {
            holder.cardViewM2?.setBackgroundColor(ContextCompat.getColor(context, R.color.error))
            //No hay suficiente existencia
            callback.click(0)
        }
        // Every call ends by sending this map, whether or not the stock check failed, so the
        // callback receives the product under "product" and the quantity under "count".
        val map: MutableMap<String, Any> = HashMap()
        map["product"] = p
        map["count"] = value
        callback.click(map)
    }

    /**
     * Devuelve el Módulo actual para obtener la cantidad actual del producto para mostrarlo en la interfaz.
     */
    private fun indexOfModule(p: EProduct): EModule? {
        var result: EModule? = null
        // The loop checks every module and keeps the last match, and the non-null assertion throws
        // if any module has a null prodId.
        modules.forEach { item ->
            if (item.prodId!! == p.storeId) {
                result = item
            }
        }
        return result
    }

    /**
     * Ids equal positions, so they depend only on place in the list and not on which product sits
     * there.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position gets its own view type, so a holder created for one position is not reused for
     * another.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class EditComboHolder(v: View) : RecyclerView.ViewHolder(v) {
        private val view: View = v
        var cardViewM2: CardView? = null
        private var productImage: SquareImageViewByWidth? = null
        private var textProductName: TextView? = null
        private var textProductId: TextView? = null
        private var textProductStock: TextView? = null
        private var textProductPrice: TextView? = null
        private var textCategoryName: TextView? = null
        var textCountModule: TextView? = null
        var btnMinusModule: RelativeLayout? = null
        var btnAddModule: RelativeLayout? = null

        /**
         * Views are looked up once per holder, and the click listeners are attached later at bind
         * time.
         */
        init {
            cardViewM2 = view.findViewById(R.id.cardViewM2)
            productImage = view.findViewById(R.id.productImage)
            textProductName = view.findViewById(R.id.textProductName)
            textProductId = view.findViewById(R.id.textProductId)
            textProductStock = view.findViewById(R.id.textProductStock)
            textProductPrice = view.findViewById(R.id.textProductPrice)
            textCategoryName = view.findViewById(R.id.textCategoryName)
            textCountModule = view.findViewById(R.id.textCountModule)

            btnMinusModule = view.findViewById(R.id.btnMinusModule)
            btnAddModule = view.findViewById(R.id.btnAddModule)
        }

        fun bind(ep: EProduct, em: EModule?) {
            // Nothing is loaded when the product has no main image or its file is not available,
            // so the card keeps its earlier image.
            val image: EImage? = box.mainImage(ep)
            image?.run {
                if (fileController.isImageAvailable(this.name)) {
                    // Memory and disk caching are turned off and the signature changes with the
                    // current time, so the image file is read again on every bind.
                    Glide.with(context)
                            .load(File(fileController.getImageFullPath(this.name!!)))
                            .apply(RequestOptions().placeholder(R.drawable.no_image).override(320, 320))
                            .apply(RequestOptions().skipMemoryCache(true))
                            .apply(RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .signature(IntegerVersionSignature(System.currentTimeMillis().toInt())))
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(productImage!!)
                }
            }

            textProductName?.text = ep.productNameEs
            textProductId?.text = " ID: ${ep.storeId.toString()}"
            textProductStock?.text = "Cantidad: ${ep.stock.toString()}"
            textProductPrice?.text = "$" + Utils.getFormatDouble(ep.price)
            // The category shows "-" unless the product's category relation has a target.
            textCategoryName?.text = "-"
            if (ep.category.target != null) {
                textCategoryName?.text = ep.category.target.nameEs
            }

            em?.run {
                // The stored quantity is cut to an integer for display, and the card turns red
                // when it exceeds stock, using the same rule as executeAction.
                textCountModule?.text = productQty.toInt().toString()
                cardViewM2?.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite))
                if (productQty.toInt() > ep.stock) {
                    //No hay suficiente existencia
                    cardViewM2?.setBackgroundColor(ContextCompat.getColor(context, R.color.error))
                }
            }
        }
    }
}
