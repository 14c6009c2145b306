/*
 * Runs on the UI thread after a bulk stock update. It shows the category filter list again,
 * rebuilds the activity's view through initView, and announces that all quantities were updated.
 */
package com.android.provider.kotlin.view.activity.product

import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.android.provider.kotlin.R

class ProductListActivityUploadMultipleStockRunnable (private val callback: ProductListActivityUploadMultipleStockCallback)
    : Runnable {

    override fun run() {
        // Shown before initView runs.
        callback.activity.findViewById<RecyclerView>(R.id.recycleViewCategoryFilter).visibility = View.VISIBLE
        callback.activity.initView()
        Toast.makeText(callback.activity, "Todas las cantidades de los productos han sido actualizadas.", Toast.LENGTH_LONG).show()
    }

}
