/*
 * Shows a list of pending product log changes, one row per entry, and forwards a tapped row's
 * entry to the click callback. Binding fills in the product's name, id, category, prices and state
 * text, then loads the product's main image from a local file through Glide. If that file is
 * missing, the thumbnail is downloaded as a bitmap and written as a JPEG on a background task. The
 * image record is then saved through the box controller and the row is rebound. Caching is turned
 * off at every step, so each bind reads the file again.
 */
package com.android.provider.kotlin.view.adapter.product.log

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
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
import com.android.provider.kotlin.persistence.entity.log.ELogChange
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
 * Rows are indexed straight into logs by adapter position, so the list must not change without the
 * adapter being notified.
 */
class PendingAdapter(private val logs: List<ELogChange>,
                     private val box: IObjectBoxController,
                     private val fileController: IFileController,
                     val context: Context,
                     private val click: IOnClick): RecyclerView.Adapter<PendingAdapter.PendingHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PendingHolder {
        return PendingHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_item_log_change, parent, false))
    }

    override fun getItemCount(): Int = logs.size

    override fun onBindViewHolder(holder: PendingHolder, position: Int) {
        val log = logs[position]
        holder.bind(log)
        // A new listener is attached on every bind so that it captures the entry currently at this
        // position.
        holder.itemView.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                click?.click(log)
            }
        })
    }

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Each position gets its own view type, so RecyclerView only reuses a holder for the same
     * position and calls onCreateViewHolder once per distinct row.
     */
    override fun getItemViewType(position: Int): Int = position

    inner class PendingHolder(v: View) : RecyclerView.ViewHolder(v) {

        private val view = v

        var productImage: SquareImageViewByWidth? = null

        var textProductName: TextView? = null

        var textProductId: TextView? = null

        private var textProductCategory: TextView? = null

        var textProductPrice: TextView? = null

        var textProductPriceStrike: TextView? = null

        var textStorePrice: TextView? = null

        var textStorePriceStrike: TextView? = null

        var textProductState: TextView? = null

        /**
         * The views are looked up once per holder; v and view are the same object.
         */
        init {
            productImage = v.findViewById(R.id.productImage)
            textProductName = view.findViewById(R.id.textProductName)
            textProductId = view.findViewById(R.id.textProductId)
            textProductCategory = view.findViewById(R.id.textProductCategory)
            textProductPrice = view.findViewById(R.id.textProductPrice)
            textProductPriceStrike = view.findViewById(R.id.textProductPriceStrike)
            textStorePrice = view.findViewById(R.id.textStorePrice)
            textStorePriceStrike = view.findViewById(R.id.textStorePriceStrike)
            textProductState = view.findViewById(R.id.textProductState)
        }
        @SuppressLint("SetTextI18n")
        fun bind(e: ELogChange){
            // The product relation's target is used without a null check, so every log entry is
            // expected to point at a product.
            val item = e.product.target
            textProductName?.text = item.productNameEs
            textProductId?.text = "ID: ${item.storeId}"
            // The category shows "-" unless the category relation has a target.
            textProductCategory?.text = "-"
            if( item.category.target != null ){
                textProductCategory?.text = item.category.target.nameEs
            }

            // Clearing any earlier request on this image view stops a late result from a previous
            // load from replacing this row's image.
            Glide.with(context).clear(productImage!!)
            val image = box.mainImage(item)
            // The local file is shown only when a main image record exists and the file controller
            // reports its file as present.
            if (image != null && fileController.isImageAvailable(image.name)) {
                Glide
                        .with(context)
                        .load(File(fileController.getImageFullPath(image.name!!)))
                        .apply(RequestOptions.placeholderOf(R.drawable.no_image).override(320, 320))
                        .apply(RequestOptions.skipMemoryCacheOf(true))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).signature(IntegerVersionSignature(System.currentTimeMillis().toInt())))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(productImage!!)
            }else{
                Glide.with(context).clear(productImage!!)
                productImage?.setImageResource(R.drawable.no_image)
                // A missing record leaves the placeholder in place; a record whose file is absent
                // starts a download, passing the holder's current position.
                if (image != null) {
                    futureImage(image, fileController, position, box)
                }
            }

            textStorePrice?.text = "$" + Utils.getFormatDouble(item.salePrice)
            // The struck-through reference price appears only when it is positive and below the
            // sale price: sale 120 and reference 100 show "$120" and a struck "$100", while a
            // reference of 0 shows nothing.
            if(item.referenceSalePrice > 0 && item.salePrice > item.referenceSalePrice){
                textStorePriceStrike?.text = "$" + Utils.getFormatDouble(item.referenceSalePrice)
                textStorePriceStrike?.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            }

            textProductPrice?.text = "$" + Utils.getFormatDouble(item.price)
            if(item.priceReference > 0 && item.price > item.priceReference){
                textProductPriceStrike?.text = "$" + Utils.getFormatDouble(item.priceReference)
                textProductPriceStrike?.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            }
            // An entry with both updated and status at zero shows its observation rendered as
            // HTML; any other entry shows the text for its type.
            if( e.updated == 0.toLong() && e.status == 0.toLong() ) {
                textProductState?.text = Utils.getHtml(e.observation)
            }else{
                textProductState?.text = type(e)
            }
        }

        private fun type(e: ELogChange): String = Utils.getStatusLogChange(e.type)

        private fun futureImage(image: EImage, fileController: IFileController, position: Int?, objectBox: IObjectBoxController){
            /**I check if the file has already been created**/
            if(! fileController.isImageAvailable(image.name) ){
                val urlThumbs = Utils.getUrlThumbs(context, image.name!!)
                Logger.e("futureImage: $urlThumbs")
                /**Load the image in the cache and then copy it as a file**/
                Glide.with(context)
                        .asBitmap()
                        .load(Uri.parse(urlThumbs))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).skipMemoryCache(true).signature(IntegerVersionSignature(System.currentTimeMillis().toInt())))
                        .into(object : SimpleTarget<Bitmap>(){
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                // The JPEG is written off the main thread, and onPostExecute runs
                                // back on the main thread, where the database write and adapter
                                // notification take place.
                                object: AsyncTask<Void, Void, String>(){
                                    override fun doInBackground(vararg p0: Void?): String {
                                        val externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                                        // Only the last segment after "/" is used as the file
                                        // name, so "a/b/c.jpg" is saved as "c.jpg" in the app's
                                        // external pictures directory.
                                        val name = image.name!!.split("/")[image.name!!.split("/").size -1]
                                        val file = File(externalFilesDir, name)
                                        var out: OutputStream? = null
                                        try {
                                            out = FileOutputStream(file)
                                            resource.compress(Bitmap.CompressFormat.JPEG, 100, out)
                                        }  catch (e: FileNotFoundException) {
                                            e.printStackTrace()
                                            // An empty string marks a failed open, which
                                            // onPostExecute treats as nothing to save.
                                            return ""
                                        } finally {
                                            // The stream is closed in every case, including after
                                            // a successful compress.
                                            out?.close()
                                        }
                                        return file.absolutePath
                                    }
                                    override fun onPostExecute(aVoid: String) {
                                        if (aVoid.isEmpty()) return
                                        // The record's name is replaced by the saved file's
                                        // absolute path and it is marked NORMAL before being
                                        // stored, so the next bind passes that path to
                                        // isImageAvailable.
                                        image.status = EnumAction.NORMAL.v
                                        image.name = aVoid
                                        objectBox.productGalleries.put(image)
                                        // Rebinding this row runs bind again, which can now take
                                        // the local-file branch.
                                        notifyItemChanged(position!!)
                                        super.onPostExecute(aVoid)
                                    }
                                }.execute()
                            }
                        })
            }
        }
    }

}
