/*
 * Handles the server reply to a product delete request made from ProductDetailActivity. A
 * successful reply with error code 409 copies the server's updated_at onto the local product,
 * saves it through the ObjectBox controller and calls onDeleteProduct again. Any other successful
 * reply reloads detail for the product's store, with a click handler that calls retrieveLog. A
 * failed reply hides the progress bar and shows a dialog chosen by the reply code.
 */
package com.android.provider.kotlin.view.activity.product

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.persistence.domain.product.result.DProductResult
import com.android.provider.kotlin.view.impl.IOnClick

import java.util.HashMap

class ProductDetailActivityDeleteProductCallback(private val activity: ProductDetailActivity): IApplicationCallback {
    override fun getSyncResult(success: Boolean, result: HashMap<String, Any>) {
        if(success){
            // This local val shadows the map parameter, so from here on result is the
            // DProductResult body; error_code is force-unwrapped and throws if it is null.
            val result = result["body"] as DProductResult
            if(result.error_code!! == 409L){
                // Conflict: store the server's update time locally and retry the deletion
                try {
                    activity.p?.let {
                        it.updateAt = result.product!!.updated_at
                    }
                    // A null controller or a null product in the reply throws a
                    // NullPointerException, which is swallowed so that onDeleteProduct still runs.
                    activity.objectBoxController!!.getProduct().put(activity.p)
                } catch (e: NullPointerException) {
                }
                // Each 409 reply leads back into this branch and calls onDeleteProduct again.
                activity.onDeleteProduct()
            }else{
                val onClick = object : IOnClick{
                    override fun click(param: Any) {
                        activity.retrieveLog("El producto ha sido desactivado.")
                    }
                }
                // storeId is force-unwrapped, so a null product or store id throws here.
                activity.detailService(onClick,activity, activity.p?.storeId!!.toInt())
            }
        }else{
            activity.dismissProgressBar()
            // The cast requires the code to be stored as an Int; 426 goes to showDialogInfoOpenUrl
            // instead of the plain info dialog.
            if ((result["code"] as Int) == 426) {
                activity!!.showDialogInfoOpenUrl(
                    activity,
                    activity.getString(R.string.app_name),
                    result["message"] as String,
                    "Aceptar"
                )
            } else {
                var message = result["message"].toString()
                // Here the code is read through toString, so any value whose text is an integer
                // works; for 406 the server message is replaced by a fixed text.
                val status: Int = result["code"].toString().toInt()
                if (status == 406)
                    message = "No se puede desactivar. Contacte con el administrador"
                activity!!.showDialogInfo(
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
