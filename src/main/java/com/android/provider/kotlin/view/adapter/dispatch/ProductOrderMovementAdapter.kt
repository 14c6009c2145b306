/*
 * Shows dispatch summaries in a RecyclerView, one row per summary with the product name, store id,
 * barcode and count. The price, import, provider and order-list fields are hidden. Tapping a row
 * passes its summary to the IOnClick callback. On each bind the product's main image is looked up
 * through the ObjectBox controller. If the file is available locally it is loaded from disk;
 * otherwise a placeholder is shown, the thumbnail is downloaded and saved to the external pictures
 * directory, the image record is updated, and the row is rebound.
 */
package com.android.provider.kotlin.view.adapter.dispatch

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IFileController
import com.android.provider.kotlin.persistence.common.EnumAction
import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchSummary
import com.android.provider.kotlin.persistence.entity.origin.EImage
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

/**
 * productSummary is kept as the same list reference, so any change made to it by the caller must
 * be followed by a matching notify call before rows are bound again.
 */
class ProductOrderMovementAdapter constructor(
    private val context: Context,
    private val productSummary: MutableList<DDispatchSummary>,
    private var click: IOnClick,
    private val fileController: IFileController,
    private val objectBox: IObjectBoxController
) : RecyclerView.Adapter<ProductOrderMovementAdapter.ProductOrderMovementHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductOrderMovementHolder {
        val holder: View =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_dispatch_summary, parent, false)
        return ProductOrderMovementHolder(holder)
    }

    override fun getItemCount(): Int {
        return productSummary.size
    }

    override fun onBindViewHolder(holder: ProductOrderMovementHolder, position: Int) {
        val item: DDispatchSummary = productSummary[position]
        holder.bind(item)
        // The lambda captures the summary bound at this moment; when the holder is reused for
        // another row, the next bind replaces the listener.
        holder.itemView.setOnClickListener { click?.click(item) }
    }

    /**
     * Ids equal positions, so the third row always has id 2 whatever summary it holds.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Every position gets its own view type, and RecyclerView only reuses a holder within its
     * type, so holders are never shared between positions; 50 rows can mean up to 50 inflated
     * layouts.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class ProductOrderMovementHolder(private var v: View) :
        RecyclerView.ViewHolder(v) {

        /**
         * These fields are nullable but all are assigned in init, which is why bind dereferences
         * them with !!.
         */
        var productImage: SquareImageViewByWidth? = null
        var textProductName: TextView? = null
        var textProductId: TextView? = null
        var textProductCode: TextView? = null
        var textProductPrice: TextView? = null
        var textProductStock: TextView? = null
        var textProviderName: TextView? = null
        var textOrderList: TextView? = null
        var textProductImport: TextView? = null

        init {
            productImage = v.findViewById(R.id.productImage)
            textProductName = v.findViewById(R.id.textProductName)
            textProductId = v.findViewById(R.id.textProductId)
            textProductCode = v.findViewById(R.id.textProductCode)
            textProductPrice = v.findViewById(R.id.textProductPrice)
            textProductStock = v.findViewById(R.id.textProductStock)
            textProviderName = v.findViewById(R.id.textProviderName)
            textOrderList = v.findViewById(R.id.textOrderList)
            textProductImport = v.findViewById(R.id.textProductImport)
        }

        /**
         * Each label is HTML built by string concatenation, so a null product field shows as the
         * text "null"; for example, a missing barCode renders as the code label followed by
         * "null".
         */
        fun bind(e: DDispatchSummary) {
            textProductName!!.text = Utils.getHtml(
                "<b>"
                        + e.product?.productName
                        + "</b>"
            )
            textProductId!!.setText(
                Utils.getHtml(
                    "<b>"
                            + context.getString(R.string.label_id)
                            + ":</b> "
                            + e.product?.storeId
                )
            )
            textProductCode!!.text = Utils.getHtml(
                "<b>"
                        + context.getString(R.string.label_product_code)
                        + ":</b> "
                        + e.product?.barCode
            )
            // Visibility is set on every bind, so these fields stay hidden no matter what an
            // earlier row left in the reused holder.
            textProductImport!!.visibility = View.GONE
            textProductPrice!!.visibility = View.GONE
            textProductStock!!.text = Utils.getHtml(
                "<b>"
                        + context.getString(R.string.count_summary)
                        + ":</b> "
                        + e.count
            )
            textProviderName!!.visibility = View.GONE
            textOrderList!!.visibility = View.GONE
            // Clearing first cancels any pending Glide request on this reused view, so an image
            // still loading for an earlier row cannot appear here.
            Glide.with(context).clear(productImage!!)
            // The !! throws if the summary has no product; a null result just means there is no
            // main image.
            val image = objectBox.mainImage(e.product!!)
            if (image != null && fileController.isImageAvailable(image.name)) {
                // Memory and disk caches are both off, and the signature changes on each call, so
                // every bind decodes the file again at 320x320 with no-image as placeholder.
                Glide.with(context)
                    .load(File(fileController.getImageFullPath(image.name!!)))
                    .apply(RequestOptions().placeholder(R.drawable.no_image).override(320, 320))
                    .apply(RequestOptions().skipMemoryCache(true))
                    .apply(
                        RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .signature(IntegerVersionSignature(System.currentTimeMillis().toInt()))
                    )
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(productImage!!)
            } else {
                Glide.with(context).clear(productImage!!)
                productImage?.setImageResource(R.drawable.no_image)
                // The download runs only when an image record exists; the holder's current
                // position is passed so the finished save can refresh this row.
                image?.let { futureImage(it, fileController, position, objectBox) }
            }

        }

        // Downloads the thumbnail, saves it locally, updates the image record and refreshes the row
        private fun futureImage(
            image: EImage, fileController: IFileController, position: Int?,
            objectBox: IObjectBoxController
        ) {
            // This check stops a second download if the file became available after bind tested
            // it.
            if (fileController.isImageAvailable(image.name))
                return
            val urlThumbs: String = Utils.getUrlThumbs(context, image.name!!)
            Logger.e("futureImage: $urlThumbs")
            // The thumbnail is fetched as a Bitmap with caching disabled and a per-call signature,
            // so Glide always requests the URL again.
            Glide.with(context)
                .asBitmap()
                .load(Uri.parse(urlThumbs))
                .apply(
                    RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .signature(IntegerVersionSignature(System.currentTimeMillis().toInt()))
                )
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // doInBackground writes the file off the main thread, and onPostExecute
                        // updates the record and the adapter on the main thread.
                        object : AsyncTask<Void, Void, String>() {
                            override fun doInBackground(vararg voids: Void?): String {
                                // The file is named after the last "/" segment of the image name;
                                // for example, "gallery/12/photo.jpg" is saved as photo.jpg in the
                                // pictures directory.
                                val file = File(
                                    context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                                    image.name!!.split("/")[image.name!!.split("/").size - 1]
                                )
                                var outputStream: OutputStream? = null
                                try {
                                    outputStream = FileOutputStream(file)
                                } catch (e: FileNotFoundException) {
                                    e.printStackTrace()
                                    // An empty string tells onPostExecute that no file was
                                    // written, so the record is left unchanged.
                                    return ""
                                }
                                // use closes the stream after the bitmap is written as JPEG at
                                // quality 100.
                                outputStream?.use {
                                    resource.compress(
                                        Bitmap.CompressFormat.JPEG,
                                        100,
                                        it
                                    )
                                }
                                return file.absolutePath
                            }

                            override fun onPostExecute(aVoid: String) {
                                if (aVoid.isEmpty()) return
                                // The record's name is replaced by the saved absolute path and its
                                // status is set to NORMAL before it is stored again, so later
                                // binds check availability against that path.
                                image.apply {
                                    status = EnumAction.NORMAL.v
                                    name = aVoid
                                }.also { objectBox.productGalleries.put(it) }
                                // Rebinding the row runs bind again, which now loads the saved
                                // file from disk.
                                notifyItemChanged(position!!)
                                super.onPostExecute(aVoid)
                            }
                        }.execute()
                    }
                })
        }

    }

}
