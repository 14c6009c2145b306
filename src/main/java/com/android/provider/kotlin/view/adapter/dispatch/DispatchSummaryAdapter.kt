/*
 * Shows one row per dispatch summary in a RecyclerView. Each row shows bold-labelled HTML text for
 * the product name, id, barcode, count, provider email and joined order ids, plus a thumbnail.
 * Glide loads the thumbnail from a local file when the file controller reports it available, and
 * otherwise from a server thumbnail URL. Taps on a row go to the optional click callback, but only
 * for summaries that carry a product. Each position returns its own item id and view type.
 */
package com.android.provider.kotlin.view.adapter.dispatch

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IFileController
import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchSummary
import com.android.provider.kotlin.persistence.entity.origin.EProvider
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

import java.io.File

/**
 * productSummary is only read by position and never changed here, and provider supplies the single
 * email shown on every row.
 */
class DispatchSummaryAdapter(
    private val context: Context,
    private val productSummary: List<DDispatchSummary>,
    private var click: IOnClick?,
    private val provider: EProvider,
    private val fileController: IFileController,
    private val objectBox: IObjectBoxController,
) : RecyclerView.Adapter<DispatchSummaryAdapter.SummaryHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SummaryHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_dispatch_summary, parent, false)
        return SummaryHolder(view)
    }

    override fun getItemCount(): Int {
        return productSummary.size
    }

    override fun onBindViewHolder(holder: SummaryHolder, position: Int) {
        val summary = productSummary[position]
        holder.bind(summary)
        // The listener is set again on each bind, so it captures the summary for the current
        // position; a null callback or a missing product makes the tap do nothing.
        holder.itemView.setOnClickListener {
            if(summary.product != null) click?.click(summary)
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning the position makes every row its own view type, so a holder is only reused for the
     * same position; onCreateViewHolder ignores viewType and always inflates the same layout.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Views are looked up once when the holder is created; the fields are nullable, so the safe
     * calls in bind skip any view the layout lacks.
     */
    inner class SummaryHolder(v: View) : RecyclerView.ViewHolder(v){

        private var view: View = v
        var productImage: SquareImageViewByWidth? = null
        var textProductName: TextView? = null
        var textProductId: TextView? = null
        var textProductCode : TextView? = null
        var textProductPrice: TextView? = null
        var textProductStock: TextView? = null
        var textProviderName: TextView? = null
        var textOrderList: TextView? = null
        var textProductImport: TextView? = null

        init {
            productImage = v.findViewById(R.id.productImage)
            textProductName = view.findViewById(R.id.textProductName)
            textProductId = view.findViewById(R.id.textProductId)
            textProductCode = view.findViewById(R.id.textProductCode)
            textProductPrice = view.findViewById(R.id.textProductPrice)
            textProductStock = view.findViewById(R.id.textProductStock)
            textProviderName = view.findViewById(R.id.textProviderName)
            textOrderList = view.findViewById(R.id.textOrderList)
            textProductImport = view.findViewById(R.id.textProductImport)
        }


        /**
         * Every label is a bold string resource plus a value, passed through Utils.getHtml; any
         * exception in the outer try logs and skips the rest, so a null productImage stops the
         * thumbnail from loading.
         */
        fun bind(e: DDispatchSummary){
            try {

                textProductName?.text = Utils.getHtml("<b>" + e.name + "</b>")
                try {
                    // This inner try lets a failure in the id text skip only that label and not
                    // the rest of the row.
                    textProductId?.text = Utils.getHtml("<b>" + context.getString(R.string.label_id) + ":</b> " + e.id.toString())
                }catch (ex: Exception){
                }
                Logger.e("Product ID: " + e.id)
                textProductCode?.text = Utils.getHtml("<b>"+ context.getString(R.string.label_product_code) + ":</b> " + e.barcode)
                textProductImport?.text = ""
                textProductStock?.text = Utils.getHtml("<b>"+ context.getString(R.string.count_summary) + ":</b> " + e.count)
                textProviderName?.text = Utils.getHtml("<b>"+ context.getString(R.string.provider) + ":</b> " + provider.email)
                // Order ids are joined with comma and space, e.g. [12, 15] gives "12, 15"; an
                // empty list leaves only the label.
                textOrderList?.text = Utils.getHtml("<b>"+ context.getString(R.string.orders) + ": </b>"+ "${e.orderIds.joinToString(separator = ", ")}")

                // The time-based signature keeps Glide from reusing a cached image
                Glide.with(context).clear(productImage!!)
                // The local file is used only when an image name exists and the file controller
                // reports it available; both paths request a 320x320 image and bypass the memory
                // and disk caches.
                if (e.image != null && fileController.isImageAvailable(e.image!!)) {
                    val thumb = Glide.with(context)
                        .load(File(fileController.getImageFullPath(e.image!!)))
                        .apply(RequestOptions.placeholderOf(R.drawable.no_image).override(320, 320))
                        .apply(RequestOptions().skipMemoryCache(true))
                        .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).signature(IntegerVersionSignature(System.currentTimeMillis().toInt())))
                        .transition(DrawableTransitionOptions.withCrossFade())
                    thumb.into(productImage!!)
                } else {
                    // This branch also runs when the image name is null, and the URL is then built
                    // from the thumbnail base string plus that value; no_image is shown until
                    // Glide delivers the remote image.
                    Glide.with(context).clear(productImage!!)
                    productImage?.setImageResource(R.drawable.no_image)
                    val thumb = Glide.with(context)
                        .load(Uri.parse(context.getString(R.string.URL_SERVER_IMAGES_THUMBS) + e.image))
                        .apply(RequestOptions.placeholderOf(R.drawable.no_image).override(320, 320))
                        .apply(RequestOptions().skipMemoryCache(true))
                        .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).signature(IntegerVersionSignature(System.currentTimeMillis().toInt())))
                        .transition(DrawableTransitionOptions.withCrossFade())
                    thumb.into(productImage!!)
                }

            } catch (ex: Exception){
                // The same message is logged whatever exception was thrown.
                Logger.e("Product ID: -- is null")
            }
        }
    }
}
