/*
 * Glide target that saves a loaded bitmap to a file and records it. When the bitmap is ready, an
 * AsyncTask writes it as a JPEG into the app's external pictures directory, named after the last
 * path segment of the URL. Back on the main thread, it marks the given image entity as NORMAL,
 * stores the file path as its name, saves it to the matching ObjectBox box and shows the file in
 * the image view.
 */
package com.android.provider.kotlin.view.activity.product

import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Environment

import androidx.appcompat.widget.AppCompatImageView

import com.android.provider.kotlin.persistence.common.EnumAction
import com.android.provider.kotlin.persistence.entity.log.ELogImage
import com.android.provider.kotlin.persistence.entity.origin.EImage

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import io.objectbox.Box

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.OutputStream

class ProductDetailActivityLoadImageTarget(private val activity: ProductDetailActivity, private val url: String, private val image: Any?, private val imageView : AppCompatImageView): SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        object : AsyncTask<Void, Void, String>(){
            override fun doInBackground(vararg voids: Void): String {
                val fileName: String = url.split("/").last()
                val file = File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName)
                var myDir: OutputStream? = null
                try {
                    myDir = FileOutputStream(file)
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                    // The empty string tells onPostExecute that nothing was written, and it then
                    // leaves the entity and the view unchanged.
                    return ""
                }
                try {
                    resource.compress(Bitmap.CompressFormat.JPEG, 100, myDir)
                } finally {
                    // Because the stream is closed in finally, it is released even if compress
                    // throws.
                    myDir?.close()
                }
                return file.absolutePath
            }

            override fun onPostExecute(aVoid: String) {
                // onPostExecute runs on the main thread, so the database writes and the view
                // update below happen there.
                if (aVoid.isEmpty()) return
                // An image of any other type is not saved, but its file is still shown.
                if(image is ELogImage){
                    image.status = EnumAction.NORMAL.v
                    image.name = aVoid
                    (activity!!.objectBoxController!!.getLogImage() as Box<ELogImage>).put(image)
                }else if(image is EImage){
                    image.status = EnumAction.NORMAL.v
                    image.name = aVoid
                    (activity!!.objectBoxController!!.getProductGalleries() as Box<EImage>).put(image)
                }
                activity.loadImageFile(File(aVoid),imageView)
                super.onPostExecute(aVoid)
            }
        }.execute()
    }
}
