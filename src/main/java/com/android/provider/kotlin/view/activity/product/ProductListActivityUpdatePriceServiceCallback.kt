/*
 * Handles the server's reply to a price change for one product in the product list. On success the
 * "body" is read as a DProductResult. If its revision flag is set, the activity's detailService
 * gets a price-cut listener carrying that result. Otherwise the new price is first written to the
 * product in the local store, and detailService gets a price-updated listener. Both success paths
 * pass the product's storeId as an Int. On failure the progress bar is closed and one of two
 * dialogs is shown: a URL dialog for code 426, or a fixed failure message.
 */
package com.android.provider.kotlin.view.activity.product

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.persistence.domain.product.result.DProductResult
import com.android.provider.kotlin.persistence.entity.origin.EProduct

/**
 * price is a Float here and is converted to Double only when it is written to the product.
 */
class ProductListActivityUpdatePriceServiceCallback(val activity: ProductListActivity,
                                                    val product: EProduct?,
                                                    private val price: Float) : IApplicationCallback {

    override fun getSyncResult(success: Boolean, result: HashMap<String, Any>) {
        if (success) {
            // Throws if "body" is absent or is not a DProductResult.
            val result1 = result["body"] as DProductResult
            if (result1.revision) {
                // The product is not saved on this path, so the stored price stays unchanged.
                activity.detailService( ProductListActivityPriceCutResultClickListener(this, result1),
                                        activity,
                                        product?.storeId!!.toInt())

            } else {
                if (!result1.revision) {
                    product?.price = price.toDouble()
                    // The product is persisted before detailService runs, so the listener sees the
                    // new price in the store.
                    activity.objectBoxController!!.product.put(product)
                }
                activity.detailService(ProductListActivityPriceUpdatedClickListener(this), activity, product?.storeId!!.toInt())
            }

        } else {
            activity.dismissProgressBar()
            // On failure the map must hold an Int under "code", or this cast throws.
            val code: Int = result["code"] as Int
            if (code == 426){
                activity.dismissProgressBar()
                activity.showDialogInfoOpenUrl(activity,
                                                activity.getString(R.string.app_name),
                                                result["message"] as String,
                                                "Aceptar")
            } else {

                // Any code other than 426 ends here, with no change to the product.
                activity.showDialogInfo(activity,
                                        activity.getString(R.string.app_name),
                                        "El precio no se pudo actualizar.",
                                        null,
                                        activity.getString(R.string.ok))
            }

        }
    }

}
