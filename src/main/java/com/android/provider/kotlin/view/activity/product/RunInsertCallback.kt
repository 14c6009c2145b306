/*
 * Handles the server reply to a product insert. A success with code 201 copies the server's
 * status, product id and update time into the local product record. It also stores the new id as
 * "storeId" in the activity's currentProduct map and calls runUpload to continue. Any other
 * success code does nothing. A failure stops the progress bar and passes to tryError an action
 * that removes the local product and refreshes the adapter.
 */
package com.android.provider.kotlin.view.activity.product

import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.persistence.domain.product.result.DProductResult
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.impl.IOnClick

/**
 * Callback referente a metodo RunInsert()
 */
class RunInsertCallback(private val activity: ProductUploadActivity) : IApplicationCallback {

    override fun getSyncResult(success: Boolean, result: HashMap<String, Any>) {
        if (success) {
            val code = result["code"].toString().toInt()

            if (code == 201) {
                val productResult = result["body"] as DProductResult
                //Actualizar campos de producto creado
                val productUpdate = activity.objectBoxController!!.product.get(activity.currentProduct!!["id"].toString().toLong())
                productUpdate.serverStatus = productResult.product!!.estado.toInt()
                productUpdate.storeId = productResult.idProduct!!
                productUpdate.updateAt = productResult.product!!.updated_at
                // The put writes the changed record back; without it the new status, storeId and
                // updateAt stay only on this object.
                activity.objectBoxController!!.product.put(productUpdate)

                //Para referencia local al producto en el HashMap de la actual
                activity.currentProduct!!["storeId"] = productUpdate.storeId

                Logger.e("Producto Insertado....")
                //Continuar con la subida
                activity.runUpload()
            }

        } else {
            Logger.e("Upload Error " + result["message"])
            activity.dismissProgressBar()
            activity.tryError(result, object : IOnClick {
                // This action undoes the local insert, so after refreshAdapter the list no longer
                // holds the product.
                override fun click(param: Any) {
                    //Eliminar producto local
                    activity.objectBoxController!!.product.remove(activity.currentProduct!!["id"].toString().toLong())
                    activity.refreshAdapter()
                }
            }, activity)
        }
    }

}
