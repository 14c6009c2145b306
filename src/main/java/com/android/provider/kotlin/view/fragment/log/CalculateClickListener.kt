/*
 * Opens the calculate bottom sheet under the fragment's child manager and routes its result to
 * WeightCallback, which fills the weight field.
 */
package com.android.provider.kotlin.view.fragment.log

import android.view.View
import androidx.core.os.bundleOf
import com.android.provider.kotlin.view.fragment.bottomsheet.CalculateBottomSheet

class CalculateClickListener(internal val fragment: ProductLogFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        // BUTTON true and SELECTED_UNIT 2 are fixed launch arguments for every click.
        val bottomSheet = CalculateBottomSheet.newInstance(bundleOf("BUTTON" to true, "SELECTED_UNIT" to 2))
        bottomSheet.addCallbackListener(WeightCallback(this))
        bottomSheet.show(fragment.childFragmentManager, "CalculateBottomSheet")
    }
}
