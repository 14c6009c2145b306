/*
 * Opens the weight calculator bottom sheet in the child fragment manager on click, passing fixed
 * BUTTON and SELECTED_UNIT arguments, and sends its result to the fragment's weight field through
 * CalculatedWeightCallback.
 */
package com.android.provider.kotlin.view.fragment

import android.view.View

import androidx.core.os.bundleOf

import com.android.provider.kotlin.view.fragment.bottomsheet.CalculateBottomSheet

internal class CalculateWeightClickListener(val fragment: ProductFragment):View.OnClickListener {
    override fun onClick(v: View?) {
        val calculateBottomSheet= CalculateBottomSheet.newInstance(
            bundleOf("BUTTON" to true,
                "SELECTED_UNIT" to 2))
        calculateBottomSheet.addCallbackListener(CalculatedWeightCallback(this))

        calculateBottomSheet.show(fragment.childFragmentManager, "CalculateBottomSheet")

    }

}
