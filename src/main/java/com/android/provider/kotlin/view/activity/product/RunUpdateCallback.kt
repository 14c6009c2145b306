package com.android.provider.kotlin.view.activity.product

import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.persistence.common.EnumAction
import com.android.provider.kotlin.persistence.domain.product.result.DProductResult
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.impl.IOnClick

/**
 * Callback referente al metodo RunUpdate()
 */
internal class RunUpdateCallback(private val activity: ProductUploadActivity) : IApplicationCallback {

    override fun getSyncResult(success: Boolean, result: HashMap<String, Any>) {
        if (success) {
            val code = result["code"].toString().toInt()
            // A 409 ends here with no further call; any other successful code syncs the log and
            // continues.
            if (code != 409) {
                val productResult = result["body"] as DProductResult

                //Actualizar el log que se acaba de sincronizar
                try {
                    // A failed log lookup or write is swallowed so the upload still goes on. On "new"
                    // rows "id" is an EProduct id, so no log is touched.
                    if (activity.currentProduct!!["type"] != "new") {
                        val logChange = activity.objectBoxController!!.logProduct.get(activity.currentProduct!!["id"].toString().toLong())
                        logChange.serverStatus = EnumAction.NORMAL.v
                        logChange.updateAt = productResult.product!!.updated_at
                        activity.objectBoxController!!.logProduct.put(logChange)
                    }
                } catch (ex: Exception) {}

                //Pedir detalle del producto y continuar con la subida
                activity.detailService(object : IOnClick {
                    // Detail is requested with the server's fldidproduct, not the local storeId,
                    // then runUpload continues.
                    override fun click(param: Any) {
                        activity.runUpload()
                    }
                }, activity, productResult.product!!.fldidproduct.toInt())
            }

        } else {
            Logger.e("Upload Error: " + result["message"])
            activity.dismissProgressBar()
            activity.tryError(result, object : IOnClick {
                override fun click(param: Any) {}
            }, activity)
        }
    }

}
