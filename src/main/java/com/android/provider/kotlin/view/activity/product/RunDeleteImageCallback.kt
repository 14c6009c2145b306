/*
 * Handles the server reply to an image delete. On success it always deletes the local image file
 * and its logImage record, found by the record's "localId". Unless the reply code is 412, it then
 * calls detailService for the product's storeId and continues with runImage. A 412 instead stops
 * the progress bar and shows the delete dialog with the reply body. A failure logs the message,
 * stops the progress bar and hands the result to tryError with a no-op action.
 */
package com.android.provider.kotlin.view.activity.product

import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.persistence.domain.product.result.DResourceDelete
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.impl.IOnClick
import java.io.File

/**
 * Callback referente al metodo RunDeleteImage()
 */
internal class RunDeleteImageCallback(private val activity: ProductUploadActivity,
                                      private val recordImage: HashMap<String, Any>?) : IApplicationCallback {
    override fun getSyncResult(success: Boolean, result: HashMap<String, Any>) {
        if (success) {
            val firebaseStatus = (result["body"] as DResourceDelete).code

            // A null code is treated like any code other than 412. For example, null or 200 both
            // go on to detailService, and only 412 takes the else branch; recordImage must be
            // non-null on either branch.
            if (firebaseStatus==null||firebaseStatus!=412L) {

                //Encontrar imagen antigua
                val imageToDelete = activity.objectBoxController!!.logImage.get(recordImage!!["localId"].toString().toLong())

                //Eliminar imagen antigua
                File(imageToDelete.name).delete()
                activity.objectBoxController!!.logImage.remove(imageToDelete)
                Logger.e("Imagen eliminada....")

                // runImage is called only once detailService fires its click callback.
                activity.detailService(object : IOnClick {
                    override fun click(param: Any) {
                        activity.runImage()
                    }
                }, activity, activity.currentProduct!!["storeId"].toString().toInt())
            } else {
                activity.dismissProgressBar()
                //Encontrar imagen antigua
                val imageToDelete = activity.objectBoxController!!.logImage.get(recordImage!!["localId"].toString().toLong())
                //Eliminar imagen antigua
                File(imageToDelete.name).delete()
                activity.objectBoxController!!.logImage.remove(imageToDelete)
                activity.showDialogDeleteResource(result["body"] as DResourceDelete)
            }

        } else {
            Logger.e("runDeleteImage: " + result["message"])
            activity.dismissProgressBar()
            activity.tryError(result, object : IOnClick {
                override fun click(param: Any) {}
            }, activity)
        }
    }
}
