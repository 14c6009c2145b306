/*
 * Handles the reply to a request that releases a product from its sites. Unlike the other
 * callbacks, it reads the "code" entry even on success. Code 200 reloads the service detail with a
 * LyComboClick, and any other code hides the progress bar and shows a fixed message. On failure,
 * code 426 opens the open-URL dialog. All other failures show the same fixed message instead of
 * the server's text.
 */
package com.android.provider.kotlin.view.activity.product

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback

import java.util.HashMap

class LyComboCallback(val activity: ProductDetailActivity) : IApplicationCallback {
    override fun getSyncResult(success: Boolean, result: HashMap<String, Any>) {
        if (success) {
            val m: HashMap<String, Any> = result
            // The code is converted to text and parsed, so both an Int 200 and the String "200"
            // match. A missing code becomes "null", and Integer.valueOf then throws
            // NumberFormatException.
            when (Integer.valueOf(m["code"].toString())) {
                200 -> {
                    // storeId!! throws when p or its storeId is null.
                    activity.detailService(
                            LyComboClick(this),
                            activity,
                            activity.p?.storeId!!.toInt()
                    )
                }
                else -> {
                    //El producto no puede ser liberado de ningun sitio
                    activity.dismissProgressBar()
                    activity.showDialogInfo(
                            activity,
                            activity.getString(R.string.app_name),
                            "El producto no puede ser liberado de ningun sitio",
                            null,
                            activity.getString(R.string.ok)
                    )
                }
            }
        } else {
            //Fallo en la comunicación con la API
            activity.dismissProgressBar()
            when (result["code"] as Int) {
                //Actualizar version de la app
                426 -> {
                    activity.showDialogInfoOpenUrl(
                            activity,
                            activity.getString(R.string.app_name),
                            result["message"] as String,
                            "Aceptar"
                    )
                }
                else -> {
                    // The server's message is discarded, so users see the same text for every
                    // failure code except 426.
                    activity.showDialogInfo(
                            activity,
                            activity.getString(R.string.app_name),
                            "El producto no puede ser liberado de ningun sitio",
                            null,
                            activity.getString(R.string.ok)
                    )
                }
            }
        }
    }

}
