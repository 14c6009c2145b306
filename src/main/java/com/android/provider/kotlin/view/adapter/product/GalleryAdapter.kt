/*
 * Shows a product's images in a RecyclerView, where each null entry in the list becomes an "add
 * photo" cell and each EImage becomes an image cell. When binding an image, Glide loads a local
 * file if the file controller reports one; otherwise the cell shows a placeholder and downloads a
 * thumbnail from a URL. A background task saves that thumbnail as a JPEG in the app's external
 * pictures folder. It then updates the entity, stores it through the object box controller and
 * rebinds that position. Clicks go to the IOnClick callback: an empty string for the action cell
 * and the EImage for an image cell.
 */
package com.android.provider.kotlin.view.adapter.product

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IFileController
import com.android.provider.kotlin.persistence.common.EnumAction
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

/**
 * The adapter reads galleries by position and keeps it by reference, so changes made by the caller
 * show up on the next notify; the EImage objects edited after a download are the same ones the
 * list holds.
 */
class GalleryAdapter(val context: Context,
                     private val galleries: MutableList<EImage?>,
                     private val clickImage: IOnClick,
                     private val iFileController: IFileController,
                     private var box: IObjectBoxController) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * These values come from getItemViewType, and onCreateViewHolder uses them to pick a layout: 0
     * inflates the action cell and 1 inflates an image cell.
     */
    private val TYPE_ACTION = 0
    private val TYPE_ITEM = 1

    /**
     * A null slot stands for the add-photo action; for example, the list [null, img] gives view
     * types 0 and 1.
     */
    private fun isActionAddPhoto(position: Int): Boolean {
        return galleries[position] == null
    }

    override fun getItemViewType(position: Int): Int {
        return if (isActionAddPhoto(position)) {
            TYPE_ACTION
        } else {
            TYPE_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        val holder: RecyclerView.ViewHolder

        if (viewType == TYPE_ACTION) {
            val view = inflater.inflate(R.layout.adapter_gallery_action, parent, false)
            holder = ImageActionHolder(view)
        } else {
            val view = inflater.inflate(R.layout.adapter_gallery, parent, false)
            holder = ImageHolder(view)
        }

        return holder
    }

    override fun getItemCount(): Int {
        return galleries.size
    }

    /**
     * The cast to ImageHolder is valid because getItemViewType returns TYPE_ITEM for every
     * non-null entry, and TYPE_ITEM holders are created as ImageHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val image = galleries[position]

        if (image == null) {
            holder.itemView.setOnClickListener {
                clickImage?.click("")
            }
        }else{
            (holder as ImageHolder).bind(image, position)

            holder.itemView.setOnClickListener {
                clickImage?.click(image)
            }
        }
    }

    /**
     * The id is the position itself, so ids move along with items when entries are inserted or
     * removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class ImageHolder(v: View) : RecyclerView.ViewHolder(v) {
        private var view: View = v
        var rlyImageMain: RelativeLayout? = null
        var productImage: SquareImageViewByWidth? = null

        init {
            this.rlyImageMain = v.findViewById<View>(R.id.rlyImageMain) as RelativeLayout?
            this.productImage = view.findViewById<View>(R.id.productImage) as SquareImageViewByWidth?
        }

        /**
         * The request skips both Glide caches and gets a new signature from the current time on
         * each bind, so the image is read again from the file every time.
         */
        fun bind(e: EImage, position: Int) {
            if (iFileController.isImageAvailable(e.name)) {
                Glide.with(context)
                        .load(File(iFileController.getImageFullPath(e.name!!)))
                        .apply(RequestOptions.placeholderOf(R.drawable.no_image)
                                .override(320, 320))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .signature(IntegerVersionSignature(System.currentTimeMillis().toInt()))
                        )
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(productImage!!)
            } else {
                // Clearing first cancels any earlier load on this recycled view, so that load
                // cannot later replace the placeholder.
                Glide.with(context).clear(productImage!!)
                productImage?.setImageResource(R.drawable.no_image)
                futureImage(e, iFileController, position, box)
            }

            // The badge is reset before the check so a recycled holder does not keep the
            // main-image badge from its previous item.
            rlyImageMain?.visibility = View.GONE

            if (e.main) {
                rlyImageMain?.visibility = View.VISIBLE
            }
        }

        /**
         * This checks again whether the file exists, then gives up if Utils returns an empty
         * thumbnail URL.
         */
        private fun futureImage(image: EImage, fileController: IFileController, position: Int?, objectBox: IObjectBoxController) {
            if(fileController.isImageAvailable(image.name)) return

            val url = Utils.getUrlThumbs(context, image.name!!)

            if (url.isEmpty()) return

            Logger.e("futureImage: $url")

            // The bitmap arrives on the main thread in onResourceReady, which passes the file
            // write to an AsyncTask.
            Glide.with(context).asBitmap()
                    .load(Uri.parse(url))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .signature(IntegerVersionSignature(System.currentTimeMillis().toInt())))
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            object : AsyncTask<Void, Void, String>() {
                                override fun doInBackground(vararg voids: Void?): String {
                                    // The file name is the last '/' segment of image.name:
                                    // "products/12/a.jpg" gives "a.jpg". An existing file with the
                                    // same name is overwritten.
                                    val directory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                                    val temp = image.name!!.split("/")
                                    val fileName = temp[image.name!!.split("/").size - 1]
                                    val mypath = File(directory, fileName)
                                    var fos: FileOutputStream? = null
                                    try {
                                        fos = FileOutputStream(mypath)
                                        // The image is written as JPEG at quality 100, and finally
                                        // closes the stream on both success and failure. An empty
                                        // return value tells onPostExecute that the file could not
                                        // be opened.
                                        resource.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                                    } catch (ex: FileNotFoundException) {
                                        ex.printStackTrace()
                                        return ""
                                    } finally {
                                        fos?.close()
                                    }

                                    return mypath.absolutePath
                                }

                                /**
                                 * This runs on the main thread. An empty path skips the update;
                                 * otherwise name now holds the absolute local path in place of the
                                 * remote name, status is set to NORMAL, and the entity is saved
                                 * before the cell is rebound.
                                 */
                                override fun onPostExecute(aVoid: String) {
                                    if (aVoid.isEmpty()) return
                                    image.status = EnumAction.NORMAL.v
                                    image.name = aVoid

                                    // store the updated gallery image
                                    objectBox.productGalleries.put(image)

                                    // refresh the item with the downloaded image
                                    notifyItemChanged(position!!)

                                    super.onPostExecute(aVoid)
                                }
                            }.execute()
                        }
                    })
        }
    }

    /**
     * This holder only looks up its image view; the click listener for the action cell is set in
     * onBindViewHolder.
     */
    inner class ImageActionHolder(v: View) : RecyclerView.ViewHolder(v) {
        private var view: View = v
        var productImage: SquareImageViewByWidth? = null

        init {
            this.productImage = v.findViewById<View>(R.id.productImage) as SquareImageViewByWidth?
        }
    }
}
