/*
 * Shows each module of a combo as a row in a RecyclerView. For each row it looks up the module's
 * product through the object-box controller and fills an inflated adapter_module layout with the
 * product's image, name, id, stock, price and category, plus the module's quantity.
 * onCreateViewHolder inflates the row, and the holder caches its child views once in init.
 * onBindViewHolder then hands the module at that position to ComboHolder.bind, which does every
 * lookup. Because ComboHolder is an inner class, all holders share the adapter's module list,
 * controllers and context.
 */
package com.android.provider.kotlin.view.adapter.product

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IFileController
import com.android.provider.kotlin.persistence.entity.origin.ECategory
import com.android.provider.kotlin.persistence.entity.origin.EModule
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.common.IntegerVersionSignature
import com.android.provider.kotlin.view.common.Utils
import com.android.provider.kotlin.view.widget.SquareImageViewByWidth
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

import java.io.File

/**
 * Each position maps to one module. getItemCount and onBindViewHolder both read the same list, so
 * it must not shrink while rows are shown.
 */
internal class ComboAdapter(private val modules: List<EModule>, private val box: IObjectBoxController, private val fileController: IFileController, private val context: Context) : RecyclerView.Adapter<ComboAdapter.ComboHolder>() {

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning the position as the view type gives every row its own type. RecyclerView then
     * reuses a holder only for the same position. getItemId likewise uses the position as the row
     * id.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ComboHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_module, parent, false)
        return ComboHolder(view)
    }

    // Replace the contents of a view (invoked by the layout manager)
    // binds the listed items to the view
    override fun onBindViewHolder(holder: ComboHolder, position: Int) {
        val module = modules[position]
        holder.bind(module)
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount(): Int {
        return modules.size
    }

    // Provide a reference to the type of views you're using
    internal inner class ComboHolder(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * The child views are found once here and kept, so bind does not search the layout on
         * every call. Later uses go through ?., except the image view, which is asserted with !!
         * when an image is loaded.
         */
        private var view: View = v
        private var productImage: SquareImageViewByWidth?=null
        private var textProductName: TextView?=null
        private var textProductId: TextView?=null
        private var textProductStock: TextView?=null
        private var textProductPrice: TextView?= null
        private var textCategoryName: TextView? =null
        private var textCountModule: TextView? = null

        init {
            productImage = v.findViewById(R.id.productImage)
            textProductName = view.findViewById(R.id.textProductName)
            textProductId = view.findViewById(R.id.textProductId)
            textProductStock = view.findViewById(R.id.textProductStock)
            textProductPrice = view.findViewById(R.id.textProductPrice)
            textCategoryName = view.findViewById(R.id.textCategoryName)
            textCountModule = view.findViewById(R.id.textCountModule)
        }

        /**
         * This requires a non-null prodId. When a product exists for that id, it also requires a
         * non-null main image, since both are asserted with !!. When no product matches the id,
         * nothing in the row is set.
         */
        fun bind(e: EModule) {
            e.prodId!!.let {
                val product = box.productByStoreId(it)
                if(product != null){
                    val image = box.mainImage(product)!!
                    // The image is loaded only when the file controller reports the file as
                    // available. Otherwise the image view is left as it is.
                    if(fileController.isImageAvailable(image.name)){
                        // Memory caching is skipped, disk caching is off, and the signature comes
                        // from the current time, so Glide decodes the file again on every bind and
                        // a replaced file on disk shows up. The placeholder shows while loading,
                        // and the result is sized to 320 by 320.
                        Glide.with(context)
                                .load(File(fileController.getImageFullPath(image.name!!)))
                                .apply(RequestOptions.placeholderOf(R.drawable.no_image).override(320, 320))
                                .apply(RequestOptions.skipMemoryCacheOf(true))
                                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).signature(IntegerVersionSignature(System.currentTimeMillis().toInt())))
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(productImage!!)
                    }
                    textProductName?.text = product.productNameEs
                    textProductId?.text = " ID: ${product.storeId}"
                    textProductStock?.text = "Cantidad: ${product.stock}"

                    // The price text is always filled in but starts hidden. It becomes visible
                    // only when the product's provider has showPrice set. Setting GONE first on
                    // each bind keeps an earlier row's visibility from carrying over.
                    textProductPrice?.text = "$"+Utils.getFormatDouble(e.productPrice.toDouble())
                    textProductPrice?.visibility = View.GONE
                    // The cast requires the product to have a provider target.
                    val provider = product.provider.target as EProvider
                    if(provider.showPrice){
                        textProductPrice?.visibility = View.VISIBLE
                    }

                    // A dash stays when the product has no category target. Otherwise the
                    // category's nameEs replaces it.
                    textCategoryName?.text = "-"
                    product.category.target?.let {
                        textCategoryName?.text = (it as ECategory).nameEs
                    }

                    // The module's quantity is converted to Int before display, so any fractional
                    // part is cut off rather than shown.
                    textCountModule?.text = e.productQty.toInt().toString()
                }
            }
        }
    }
}
