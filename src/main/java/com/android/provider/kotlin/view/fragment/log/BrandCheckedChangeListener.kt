/*
 * Reacts to the brand switch: checking it hides the mark label and clears the brand text, while
 * unchecking shows the label and, when the field is empty and the session has a default brand,
 * asks through DefaultBrandCallback whether to apply it.
 */
package com.android.provider.kotlin.view.fragment.log

import android.view.View
import android.widget.CompoundButton
import com.android.provider.kotlin.view.common.Dialog

class BrandCheckedChangeListener (val fragment: ProductLogFragment) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        fragment.labelMark?.visibility = if (checked) View.GONE else View.VISIBLE

        if (checked) {
            //cuando se activa se limpia el edit text MARK
            fragment.editMarck?.setText("")
        } else {
            //validar si hay marca por defecto
            if (fragment.editMarck?.text.toString().isEmpty()) {
                // A null session or brand counts as no default, because isNullOrEmpty is true for
                // null, so no question is asked.
                if (!fragment.session?.defaultBrand.isNullOrEmpty()) {
                    Dialog.showDialogAsk(fragment.requireContext(), DefaultBrandCallback(this),
                        "Desea aplicar tu marca por defecto?", "Sí", "No")
                }
            }
        }
    }
}
