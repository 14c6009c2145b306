/*
 * Opens the assistance bottom sheet with an empty bundle on click, and its callback fills the
 * fragment's name fields from the returned normalized name.
 */
package com.android.provider.kotlin.view.fragment

import android.view.View

import androidx.core.os.bundleOf

import com.android.provider.kotlin.view.fragment.bottomsheet.AssistanceBottomSheet

internal class AssistanceClickListener(val fragment: ProductFragment):View.OnClickListener {
    override fun onClick(v: View?) {
        val assistanceBottomSheet= AssistanceBottomSheet.newInstance(bundleOf())
        assistanceBottomSheet.addCallbackListener(NormalizeNameCallback(this))
        // Uses the parent fragment manager, while the other sheets here use the child manager.
        assistanceBottomSheet.show(fragment.parentFragmentManager, "AssistanceBottomSheet")

    }
}
