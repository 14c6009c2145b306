/*
 * Applies a bulk stock reply to local products. Each entry in the DStockResult body is matched to
 * a local product through its productId. Its stock is copied, with values of zero or less stored
 * as 0. All matched products are saved in one put. After that, the list is rebuilt on the UI
 * thread by ProductListActivityUploadMultipleStockRunnable. On failure the 426 URL dialog or a
 * toast is shown.
 */
package com.android.provider.kotlin.view.activity.product

import android.widget.Toast

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.persistence.domain.product.result.DStockResult
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.view.common.Logger

class ProductListActivityUploadMultipleStockCallback(val activity: ProductListActivity)
    : IApplicationCallback {

    override fun getSyncResult(success: Boolean, result: HashMap<String, Any>) {
        Logger.e(result.toString())
        if (success) {
            Logger.e("Success")
            val result1 = result["body"] as DStockResult
            val products = mutableListOf<EProduct>()
            // If body is null, the loop is skipped and an empty list is saved.
            result1.body?.forEach {
                var product: EProduct? = null
                if (activity.objectBoxController != null)
                    // Throws if an entry's productId is null. If no local product matches, the
                    // entry is skipped.
                    product = activity.objectBoxController!!.productByStoreId(it.productId!!.toLong())

                // The stock is checked even when no product matched, so a null stock throws. For
                // example, stock -3 is stored as 0 and stock 5 is stored as 5.
                if (it.stock!! > 0) {
                    product?.stock = it.stock!!
                } else {
                    product?.stock = 0
                }
                if (product != null)
                    products.add(product)
            }
            // This is one batch write. It does nothing when objectBoxController is null.
            activity.objectBoxController?.product?.put(products)
            activity.dismissProgressBar()
            // The runnable touches views and shows a toast, so it is posted to the UI thread.
            activity.runOnUiThread(ProductListActivityUploadMultipleStockRunnable(this))
        } else {
            Logger.e("Error")
            activity.dismissProgressBar()
            val code: Int = result["code"] as Int
            if (code == 426){
                activity.showDialogInfoOpenUrl(activity,
                                                activity.getString(R.string.app_name),
                                                result["message"] as String,
                                                "Aceptar")
            } else {
                Toast.makeText(activity, "Vuelva a intentarlo. Las cantidades no se actualizaron.", Toast.LENGTH_LONG).show()
            }
        }
    }

}
