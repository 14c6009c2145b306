/*
 * Handles the reply to a request that takes a product off sale. It follows the same pattern as the
 * enable and disable callbacks. Code 409 in the DProductResult updates and saves the cached
 * product's update time, then calls onDeleteProduct. Any other code reloads the service detail
 * with an OutForSalesClick. A failed call hides the progress bar, then shows an open-URL dialog
 * for 426 or the server's message for anything else.
 */
package com.android.provider.kotlin.view.activity.product

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.persistence.domain.product.result.DProductResult

import java.util.HashMap

class OutForSalesCallback(val activity: ProductDetailActivity)
    : IApplicationCallback
{
    override fun getSyncResult(success: Boolean, result: HashMap<String, Any>) {
        if(success){
            result.let {
                (it["body"] as DProductResult).let { result ->
                    when(result.error_code!!){
                        409L -> {
                            try {
                                activity.p?.let {
                                    // A null result.product throws here, and the empty catch
                                    // swallows it, so the save is skipped without stopping the
                                    // flow.
                                    it.updateAt = result.product!!.updated_at
                                }
                                activity.objectBoxController!!.getProduct().put(activity.p)
                            } catch (ex: NullPointerException) {

                            }
                            // Runs regardless of whether the save above completed.
                            activity.onDeleteProduct()
                        } else -> {
                        // storeId!! throws when p or its storeId is null.
                        activity.detailService(
                                OutForSalesClick(this),
                                activity,
                                activity.p?.storeId!!.toInt()
                        )
                    }

                    }
                }
            }
        }else{
            //Fallo en la comunicación con la API
            activity.dismissProgressBar()
            when (result["code"] as Int) {
                //Actualizar version de la app
                426 -> activity.showDialogInfoOpenUrl(
                        activity,
                        activity.getString(R.string.app_name),
                        result["message"] as String,
                        "Aceptar"
                )
                else -> {
                    // There is no 406 override here. A missing message shows as the text "null".
                    val message = result["message"].toString()
                    activity.showDialogInfo(
                            activity,
                            activity.getString(R.string.app_name),
                            message,
                            null,
                            activity.getString(R.string.ok)
                    )
                }
            }
        }
    }
}
