/*
 * Handles the reply to a put-on-sale request. It never reads the success payload. Any successful
 * reply reloads the service detail with a ProductForSalesClick. A failure hides the progress bar
 * and shows an open-URL dialog for 426, or a fixed message that ignores the server's text.
 */
package com.android.provider.kotlin.view.activity.product

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback

import java.util.HashMap

class ProductForSalesCallback(val activity: ProductDetailActivity)
    : IApplicationCallback
{
    override fun getSyncResult(success: Boolean, result: HashMap<String, Any>) {
        if(success){
            // storeId!! throws when p or its storeId is null.
            activity.detailService(
                    ProductForSalesClick(this),
                    activity,
                    activity.p?.storeId!!.toInt()
            )
        }else{
            //Fallo en la comunicación con la API
            activity.dismissProgressBar()
            // result["code"] must be an Int, or the cast throws ClassCastException.
            when (result["code"] as Int) {
                //Actualizar version de la app
                426 -> activity.showDialogInfoOpenUrl(
                        activity,
                        activity.getString(R.string.app_name),
                        result["message"] as String,
                        "Aceptar"
                )
                else -> {
                    activity.showDialogInfo(
                            activity,
                            activity.getString(R.string.app_name),
                            "El producto no puedo poner a la venta.",
                            null,
                            activity.getString(R.string.ok)
                    )
                }
            }
        }
    }
}
