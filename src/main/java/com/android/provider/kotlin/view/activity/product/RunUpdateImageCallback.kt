/*
 * Handles the server reply to an image update. On success it calls detailService for the product's
 * storeId and, from its click callback, calls retrieveLog with that same id. On failure it stops
 * the progress bar and hands the result to tryError with a no-op action.
 */
package com.android.provider.kotlin.view.activity.product

import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.view.impl.IOnClick

/**
 * Callback referente al metodo RunUpdateImage()
 */
internal class RunUpdateImageCallback(private val activity: ProductUploadActivity) : IApplicationCallback {
    override fun getSyncResult(success: Boolean, result: HashMap<String, Any>) {
        if (success) {
            //Actualizar datos del producto Server
            activity.detailService(object : IOnClick {
                override fun click(param: Any) {
                    activity.retrieveLog(activity.currentProduct!!["storeId"].toString().toLong())
                }
            }, activity, activity.currentProduct!!["storeId"].toString().toInt())
        } else {
            activity.dismissProgressBar()
            activity.tryError(result, object : IOnClick {
                override fun click(param: Any) {}
            }, activity)
        }
    }
}
