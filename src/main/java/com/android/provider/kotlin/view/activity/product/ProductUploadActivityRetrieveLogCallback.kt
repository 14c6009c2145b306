package com.android.provider.kotlin.view.activity.product

import android.os.Handler
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.persistence.domain.product.result.log.DProductLogChange
import com.android.provider.kotlin.view.common.Logger

/**
 * Callback para obtener el log del producto actual
 */
internal class ProductUploadActivityRetrieveLogCallback(private val activity: ProductUploadActivity) : IApplicationCallback {

    /**
     * On failure the progress bar is dismissed and runImage is not called.
     */
    override fun getSyncResult(success: Boolean, result: HashMap<String, Any>) {
        if (success) {
            val body = result["body"] as DProductLogChange
            activity.objectBoxController!!.insertOrUpdateLogChange(body, activity.baseContext)
            // The log is stored first, then runImage runs 100 ms later on this thread's looper.
            Handler().postDelayed({
                Logger.e("Imagen Actualizada....")
                activity.runImage()
            }, 100)
        } else {
            activity.dismissProgressBar()
        }
    }
}
