/*
 * Shows a grid of log images mixed with "add photo" cells, loading each picture from a local file,
 * from a web address, or otherwise from a thumbnail that is downloaded, saved and recorded. A null
 * in the backing list picks the action layout, and a click on it sends an empty string to the
 * IOnClick callback. A real entry binds through LogImageHolder, and a click on it sends the entry
 * itself. When bind falls through to futureImage, the saved file's path is written back into the
 * entity and persisted through the IObjectBoxController, and the row is redrawn so that bind runs
 * again.
 */
package com.android.provider.kotlin.view.adapter.product.log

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
import com.android.provider.kotlin.persistence.entity.log.ELogImage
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

class LogGalleryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private val context: Context
    /**
     * TYPE_ITEM is set to 1 in the constructor while TYPE_ACTION stays 0, so the two layouts never
     * share a type.
     */
    private val TYPE_ITEM: Int
    private var TYPE_ACTION = 0
    /**
     * May contain nulls, and each null position becomes an add-photo cell; the constructor stores
     * this list reference as given.
     */
    private val galleries: MutableList<ELogImage?>
    private val clickImage: IOnClick
    private val iFileController: IFileController
    private var box: IObjectBoxController
    /**
     * A tile whose name equals this value is not clickable, even if its main flag is false.
     */
    private val nameImageMain: String

    constructor(context: Context, galleries: MutableList<ELogImage?>, clickImage: IOnClick, iFileController: IFileController, box: IObjectBoxController, nameImageMain: String) {
        this.context = context
        this.galleries = galleries
        this.clickImage = clickImage
        this.iFileController = iFileController
        this.box = box
        this.nameImageMain = nameImageMain
        this.TYPE_ITEM = 1
    }

    // A null entry stands for the "add photo" action cell
    private fun isActionAddPhoto(position: Int): Boolean {
        return galleries[position] == null
    }

    override fun getItemViewType(position: Int): Int {
        return if (isActionAddPhoto(position)) {
            this.TYPE_ACTION
        } else {
            this.TYPE_ITEM
        }
    }

    override fun getItemCount(): Int {
        return galleries.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == this.TYPE_ACTION) {
            val view = inflater.inflate(R.layout.adapter_gallery_action, parent, false)
            holder = ImageActionHolder(view)
        } else {
            val view = inflater.inflate(R.layout.adapter_gallery, parent, false)
            holder = LogImageHolder(view)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val image = galleries[position]
        // The holder type was chosen by the same null check in getItemViewType, which is what
        // makes the cast to LogImageHolder below hold.
        if (image == null) {
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                   clickImage.click("")
                }
            })
        } else {
            val galleryHolder = holder as LogImageHolder
            galleryHolder.bind(image, position)
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Main images are not passed to the callback, whether they are flagged main or
                    // matched by name against nameImageMain.
                    if(!image.main && image.name != nameImageMain) {
                        clickImage.click(image)
                    }
                }
            })
        }
    }

    inner class LogImageHolder: RecyclerView.ViewHolder {

        private val view: View

        var rlyImageMain: RelativeLayout? = null
        var productImage: SquareImageViewByWidth? = null

        constructor(v: View): super(v) {
            view = v
            rlyImageMain = v.findViewById(R.id.rlyImageMain)
            productImage = view.findViewById(R.id.productImage)
        }

        fun bind(e: ELogImage, position: Int) {

            // Picks one of three sources in order: a local file that iFileController reports as
            // available, then a name starting with "http" loaded as a URI, and otherwise a
            // placeholder while futureImage fetches the thumbnail. The name must be non-null once
            // the first check fails.
            if(iFileController.isImageAvailable(e.name)) {
                // Both direct loads are resized to 320 by 320, skip the memory and disk caches,
                // and get a signature from the current time, so each bind makes a fresh request
                // instead of reusing a cached copy.
                Glide.with(context)
                    .load(File(iFileController.getImageFullPath(e.name!!)))
                    .apply(RequestOptions().placeholder(R.drawable.no_image).override(320, 320))
                    .apply(
                        RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .signature(
                                IntegerVersionSignature(System.currentTimeMillis().toInt())
                            )
                    )
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(productImage!!)
            } else if(e.name!!.startsWith("http")) {
                Glide.with(context)
                    .load(Uri.parse(e.name!!))
                    .apply(RequestOptions().placeholder(R.drawable.no_image).override(320, 320))
                    .apply(
                        RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .signature(
                                IntegerVersionSignature(System.currentTimeMillis().toInt())
                            )
                    )
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(productImage!!)
            } else {
                // Clearing cancels any earlier request still tied to this reused view before the
                // placeholder is set, so a late load for another image cannot overwrite it.
                Glide.with(context).clear(productImage!!)
                productImage?.setImageResource(R.drawable.no_image)
                futureImage(e, iFileController, position, box)
            }



            // Visibility is reset to gone before the main check because holders are reused and
            // could otherwise keep the badge from a previous main image.
            rlyImageMain?.visibility = View.GONE
            if (e.main) {
                rlyImageMain?.visibility = View.VISIBLE
            }
        }

        // Downloads the thumbnail, stores it locally and refreshes the item once saved
        private fun futureImage(image: ELogImage, fileController: IFileController, position: Int, objectBox: IObjectBoxController) {
            // Uses the same availability check as bind; nothing is downloaded when the image is
            // already present.
            if(fileController.isImageAvailable(image.name)) {
                return
            }

            val urlImage = Utils.getUrlThumbs(context, image.name!!)
            Logger.e("futureImage: " + urlImage)

            // The bitmap arrives through a SimpleTarget callback, which Glide runs on the main
            // thread, so the file write is pushed to an AsyncTask.
            Glide.with(context)
                .asBitmap()
                .load(Uri.parse(urlImage))
                .apply(
                    RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .signature(
                            IntegerVersionSignature(System.currentTimeMillis().toInt())
                        )
                )
                .into(object : SimpleTarget<Bitmap?>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                        object : AsyncTask<Void?, Void?, String?>() {
                            override fun doInBackground(vararg p0: Void?): String? {
                                // The file goes into the app's external pictures folder under the
                                // last path segment of the name: a name "shop/42/photo.jpg" is
                                // saved as "photo.jpg", and a name without slashes is used whole.
                                val imageFile = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), image.name!!.split("/")[image.name!!.split("/").size - 1])

                                var outputStream: OutputStream? = null
                                try {
                                    outputStream = FileOutputStream(imageFile)
                                } catch (e: FileNotFoundException) {
                                    e.printStackTrace()
                                    // If the file cannot be opened, the task yields null, and
                                    // onPostExecute then returns without touching the entity.
                                    return null
                                }
                                // The use block closes the stream after compress, and the bitmap
                                // is written as JPEG at quality 100 whatever extension the name
                                // carries.
                                outputStream?.use { resource.compress(Bitmap.CompressFormat.JPEG, 100, it) }

                                return imageFile.getAbsolutePath()
                            }

                            override fun onPostExecute(aVoid: String?) {
                                // onPostExecute runs on the main thread, so the entity update, the
                                // store write and the refresh all happen there. Status becomes
                                // NORMAL and name becomes the absolute local path before the
                                // entity is put.
                                if (aVoid == null) return
                                image.status = EnumAction.NORMAL.v
                                image.name = aVoid
                                objectBox.logImage.put(image)
                                // Refreshes the position captured when bind ran, which rebinds
                                // that row with the updated name.
                                notifyItemChanged(position)
                                super.onPostExecute(aVoid)
                            }
                        }.execute()
                    }
                })
        }
    }

    /**
     * Holder for the add-photo cell; it only looks up its image view, and onBindViewHolder gives
     * it nothing but a click listener.
     */
    inner class ImageActionHolder: RecyclerView.ViewHolder {

        private val view: View
        var productImage: SquareImageViewByWidth? = null

        constructor(v: View): super(v) {
            view = v
            productImage = v.findViewById(R.id.productImage)
        }

    }
}
