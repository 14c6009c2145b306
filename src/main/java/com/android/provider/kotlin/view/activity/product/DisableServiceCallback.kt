/*
 * Handles the server's reply to a disable-service request and moves ProductDetailActivity to its
 * next step. On success it reads a DProductResult from the "body" entry. Error code 409 stamps the
 * cached product with the server's update time, saves it, and calls onDisableService. Any other
 * code makes the activity reload the service detail with a DisableServiceClick. On failure it
 * hides the progress bar and shows either an open-URL dialog for code 426 or an info dialog.
 */
package com.android.provider.kotlin.view.activity.product

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.persistence.domain.product.result.DProductResult

import java.util.HashMap

class DisableServiceCallback(val activity: ProductDetailActivity) : IApplicationCallback {

    /**
     * The success flag decides which keys are read: "body" when true, and "code" and "message"
     * when false.
     */
    override fun getSyncResult(success: Boolean, result: HashMap<String, Any>) {
        if (success) {
            result.let { it ->

                (it["body"] as DProductResult).let { result ->
                    when (result.error_code!!) {
                        409L -> {
                            try {
                                activity.p?.let {
                                    // If p is null the assignment is skipped. If result.product is
                                    // null, the !! throws a NullPointerException that the empty
                                    // catch swallows, so the put below is skipped too.
                                    it.updateAt = result.product!!.updated_at
                                }
                                activity.objectBoxController!!.getProduct().put(activity.p)
                            } catch (ex: NullPointerException) {

                            }
                            // Runs whether or not the local update above succeeded.
                            activity.onDisableService()
                        }
                        else -> {
                            // storeId!! throws when p or its storeId is null, because p?.storeId
                            // then yields null.
                            activity.detailService(
                                    DisableServiceClick(this),
                                    activity,
                                    activity.p?.storeId!!.toInt()
                            )
                        }
                    }
                }

            }
        } else {
            //Fallo en la comunicación con la API
            activity.dismissProgressBar()
            // The cast requires an Int, so a Long or String code would throw ClassCastException
            // here.
            when (result["code"] as Int) {
                //Actualizar version de la app
                426 -> {
                    activity.dismissProgressBar()
                    activity.showDialogInfoOpenUrl(
                            activity,
                            activity.getString(R.string.app_name),
                            result["message"] as String,
                            "Aceptar"
                    )
                }
                else -> {
                    var message = result["message"].toString()
                    // Example: code 406 replaces the server text with a fixed message, while code
                    // 500 shows result["message"] as is, or "null" if it is absent.
                    if (Integer.valueOf(result["code"].toString()) == 406) message =
                            "No se puede deshabilitar. Contacte con el administrador"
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
