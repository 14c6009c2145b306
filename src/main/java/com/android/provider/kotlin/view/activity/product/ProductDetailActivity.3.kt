package com.android.provider.kotlin.view.activity.product

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import android.widget.LinearLayout
import com.android.provider.kotlin.R
import com.android.provider.kotlin.persistence.common.EnumAction
import com.android.provider.kotlin.persistence.entity.log.ELogImage
import com.android.provider.kotlin.persistence.entity.log.ELogProduct
import com.android.provider.kotlin.persistence.entity.origin.EDistributorChildren
import com.android.provider.kotlin.persistence.entity.origin.EImage
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.view.activity.BaseActivity
import com.android.provider.kotlin.view.common.Dimension
import com.android.provider.kotlin.view.common.IntegerVersionSignature
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File

class ProductDetailActivity : BaseActivity() {

    private var p: EProduct? = null
    private var pLog: ELogProduct? = null

    private fun stackedImage() {
        // Hidden and emptied first so a reload doesn't stack duplicate thumbnails.
        findViewById<LinearLayout>(R.id.ltyStackedWidget).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.ltyStackedWidget).removeAllViews()

        for (image in p!!.galleries) {
            val view: View = LayoutInflater.from(baseContext).inflate(R.layout.layout_item_stacked_image, null, false)

            val dp44 = Dimension.dpToPx(44, baseContext)
            val margin4 = Dimension.dpToPx(4, baseContext)
            val params = LinearLayout.LayoutParams(dp44, dp44)
            params.rightMargin = margin4
            view.layoutParams = params

            // The click handlers parse this tag back to a Long to look up the image entity.
            view.tag = image.id
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    clickedStackedImage(view)
                }
            })

            val imageStacked = view.findViewById<AppCompatImageView>(R.id.stackedImage1)
            uploadStackedImage(imageStacked, objectBoxController!!.productGalleries[image.id])

            findViewById<LinearLayout>(R.id.ltyStackedWidget).addView(view)
        }

        if (p?.galleries?.toMutableList()!!.isNotEmpty()) {
            // The first gallery name is used as the file path as is, without getImageFullPath.
            val file = File(p!!.galleries.first().name)
            loadImageFile(file, findViewById(R.id.sliderProductImage))
        }

        // The thumbnail strip appears only when there are at least two images to choose from.
        if (p?.galleries!!.size > 1) {
            findViewById<LinearLayout>(R.id.ltyStackedWidget).visibility = View.VISIBLE
        }
    }

    private fun logStackedImage() {
        findViewById<LinearLayout>(R.id.ltyStackedWidget).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.ltyStackedWidget).removeAllViews()

        for (image in pLog!!.galleries) {
            // Entries marked DELETED get no thumbnail.
            if (image.status != EnumAction.DELETED.v) {
                val view: View = LayoutInflater.from(baseContext).inflate(R.layout.layout_item_stacked_image, null, false)

                val dp44 = Dimension.dpToPx(44, baseContext)
                val margin4 = Dimension.dpToPx(4, baseContext)
                val params = LinearLayout.LayoutParams(dp44, dp44)
                params.rightMargin = margin4
                view.layoutParams = params

                view.tag = image.id
                view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        clickedLogStackedImage(view)
                    }
                })

                val imageStacked = view.findViewById<AppCompatImageView>(R.id.stackedImage1)
                uploadStackedLogImage(imageStacked, objectBoxController!!.logImage[image.id])

                findViewById<LinearLayout>(R.id.ltyStackedWidget).addView(view)
            }
        }

        // Shown once the log has any gallery entry, where the product strip needs two.
        if (pLog?.galleries!!.size >= 1) {
            findViewById<LinearLayout>(R.id.ltyStackedWidget).visibility = View.VISIBLE
        }
    }

    private fun uploadStackedImage(imageView: AppCompatImageView, image: EImage?) {
        // Clearing cancels any pending request on this view, so a late result from an earlier load
        // can't overwrite the new one.
        Glide.with(baseContext).clear(imageView)

        if (fileController!!.isImageAvailable(image?.name)) {
            val file = File(fileController!!.getImageFullPath(image?.name!!))
            loadImageFile(file, imageView)
        } else {
            loadImageFromUrl(image, imageView)
        }
    }

    private fun uploadStackedLogImage(imageView: AppCompatImageView, image: ELogImage) {
        Glide.with(baseContext).clear(imageView)

        // Takes the last path segment, e.g. "dir/log_Photo.jpg" gives "log_Photo.jpg", and the
        // local name checked below is "photo.jpg".
        val s = image.name!!.split("/").get(image.name!!.split("/").size - 1)

        // Log images may refer to a local file stored without the "log_" prefix
        if (s.startsWith("log_") && fileController!!.isImageAvailable(s.lowercase().replace("log_", ""))) {
            val file = File(fileController!!.getImageFullPath(s.lowercase().replace("log_", "")))
            loadImageFile(file, imageView)
        } else if (fileController!!.isImageAvailable(image?.name)) {
            val file = File(fileController!!.getImageFullPath(image?.name!!))
            loadImageFile(file, imageView)
        } else {
            loadImageFromUrl(image, imageView)
        }
    }

    private fun loadImageFromUrl(image: Any?, imageView: AppCompatImageView) {
        var imageUrl = ""
        if (image is ELogImage) {
            imageUrl = image.name.toString()
        } else if (image is EImage) {
            imageUrl = image.name.toString()
        }
        // Glide never reuses a URL image: disk and memory caches are off and the signature changes
        // on each call.
        Glide.with(baseContext)
            .asBitmap()
            .load(Uri.parse(imageUrl))
            .apply(RequestOptions
                .diskCacheStrategyOf(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .signature(IntegerVersionSignature(System.currentTimeMillis().toInt())))
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    imageView.setImageBitmap(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    /**
     * Images are decoded at 320x320 and show no_image until loaded.
     */
    fun loadImageFile(image: File, imageView: AppCompatImageView) {
        Glide.with(baseContext)
            .load(image)
            .apply(RequestOptions.placeholderOf(R.drawable.no_image).override(320, 320))
            .apply(RequestOptions.skipMemoryCacheOf(true))
            .apply(RequestOptions
                .diskCacheStrategyOf(DiskCacheStrategy.NONE)
                .signature(IntegerVersionSignature(System.currentTimeMillis().toInt())))
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }

    private fun clickedLogStackedImage(v: View) {
        val image: ELogImage? = objectBoxController!!.logImage[v.tag.toString().toLong()]
        // The slider is cleared even when the lookup fails, leaving it empty.
        Glide.with(baseContext).clear(findViewById<AppCompatImageView>(R.id.sliderProductImage))
        if (image != null) {
            var s = image.name!!.split("/").get(image.name!!.split("/").size - 1)
            if (s.startsWith("log_")) {
                s = s.lowercase().replace("log_", "")
            }
            // The local file is loaded without an availability check, unlike clickedStackedImage.
            val file = File(fileController!!.getImageFullPath(s))
            loadImageFile(file, findViewById(R.id.sliderProductImage))
        }
    }

    private fun clickedStackedImage(v: View) {
        val image: EImage? = objectBoxController!!.productGalleries[v.tag.toString().toLong()]
        Glide.with(baseContext).clear(findViewById<AppCompatImageView>(R.id.sliderProductImage))
        // If the file isn't stored locally, the slider stays cleared.
        if (image != null && fileController!!.isImageAvailable(image.name)) {
            val file = File(fileController!!.getImageFullPath(image.name!!))
            loadImageFile(file, findViewById(R.id.sliderProductImage))
        }
    }

    private fun indexOfDistributor(distributorId: Long): EDistributorChildren? {
        var children: EDistributorChildren? = null
        // Returns the last match among the provider's distributors, or null when none has this id.
        for (i in objectBoxController!!.myDistributors(p!!.provider.targetId)) {
            if (i.id.equals(distributorId)) {
                children = i
            }
        }
        return children
    }

    // Counts how many complete sets of the modules can be taken from their current stock
    private fun combinationCountModule(): Int {
        var mainStock = mutableListOf<Int>()

        // A module whose product can't be found counts as zero stock, so any positive quantity for
        // it makes the result 0.
        for (module in p!!.modules) {
            val product = objectBoxController!!.productByStoreId(module.prodId!!)
            if (product != null) {
                mainStock.add(product.stock)
            } else {
                mainStock.add(0)
            }
        }

        var oneSell = true
        var countOfSales = 0
        while (oneSell) {
            var moduleCount = 0
            var moduleInMainCount = 0
            for (module in p!!.modules) {
                // A round counts only if every module can still cover its quantity; any shortfall
                // ends the loop.
                if ((mainStock[moduleCount] - module.productQty.toInt()) >= 0) {
                    mainStock[moduleCount] -= module.productQty.toInt()
                    moduleInMainCount++
                } else {
                    mainStock[moduleCount] = 0
                    // Decrementing ensures the count can't reach modules.size once any module
                    // falls short.
                    moduleInMainCount--
                }
                moduleCount++
            }
            if (moduleInMainCount == p!!.modules.size) {
                countOfSales++
            } else {
                oneSell = false
            }
        }
        return countOfSales
    }

    companion object
}
