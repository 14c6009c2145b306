/*
 * Handles the server's reply to an enable-service request for ProductDetailActivity. A successful
 * reply carries a DProductResult in "body". Code 409 refreshes and saves the cached product's
 * update time, then calls onEnableService. Code 304 routes the server's message to tryError and
 * stops. Every other code reloads the service detail with an EnableServiceClick. A failed call
 * hides the progress bar and shows an open-URL dialog for 426, or otherwise the server message,
 * with a fixed text for 406.
 */
package com.android.provider.kotlin.view.activity.product

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.persistence.domain.product.result.DProductResult

import java.util.HashMap

class EnableServiceCallback(val activity: ProductDetailActivity) : IApplicationCallback {

    override fun getSyncResult(success: Boolean, result: HashMap<String, Any>) {
        if (success) {
            result.let { it ->
                (it["body"] as DProductResult).let { result ->
                    when (result.error_code!!) {
                        // error_code is a Long, and the !! throws a NullPointerException if it is
                        // missing.
                        409L -> {
                            try {
                                activity.p?.let {
                                    // A null result.product makes the !! throw. The catch below
                                    // absorbs it, so neither the timestamp nor the put is applied.
                                    it.updateAt = result.product!!.updated_at
                                }
                                activity.objectBoxController!!.getProduct().put(activity.p)
                            } catch (ex: NullPointerException) {

                            }
                            // Called even when the local save above was skipped by the catch.
                            activity.onEnableService()
                        }
                        else -> {
                            //validate error_code
                            when (result.error_code) {
                                // A nested when is used because 304 must end the flow early. The
                                // return skips the detailService reload that all remaining codes
                                // reach.
                                304L -> {
                                    activity.dismissProgressBar()
                                    val m = hashMapOf<String, Any>()
                                    m["message"] = result.error_message!!
                                    // The code stored for tryError is the Long error_code, not the
                                    // Int codes used in the failure branch.
                                    m["code"] = result.error_code!!
                                    activity.tryError(m, null, activity)
                                    return
                                }
                            }
                            // Reached for every success code except 409 and 304. storeId!! throws
                            // if p or its storeId is null.
                            activity.detailService(
                                    EnableServiceClick(this),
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
            // The cast requires an Int code, and anything else throws ClassCastException.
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
                    var message = result["message"].toString()
                    // The code is parsed again from text. For example, 406 swaps in a fixed
                    // message, while any other code keeps result["message"], or "null" if it is
                    // missing.
                    if (Integer.valueOf(result["code"].toString()) == 406) message =
                            "No se puede habilitar. Contacte con el administrador"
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
