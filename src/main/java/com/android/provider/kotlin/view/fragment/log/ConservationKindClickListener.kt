package com.android.provider.kotlin.view.fragment.log

import android.view.View
import com.android.provider.kotlin.view.common.Dialog

class ConservationKindClickListener (internal val fragment: ProductLogFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The list order must match the one ConservationKindCallback indexes into.
        val conservations = fragment.box!!.conservationKinds()
        val conservationKinds = conservations.map { it.name }.toMutableList()
        // The extra first row makes every real kind sit at index + 1.
        conservationKinds.add(0, "Sin selección")

        // A tag of -1 means nothing is chosen, so the leading row is preselected. Otherwise the tag
        // holds the chosen kind's id, whose row is its list index + 1.
        val selected = if (fragment.textSpinnerConservationKind?.tag.toString().toInt() == -1) {
            0
        } else {
            conservations.indexOfFirst { it.id == (fragment.textSpinnerConservationKind?.tag as Int).toLong() } + 1
        }

        Dialog.showSingleSelection(fragment.requireContext(), "Tipo de conservación",
            conservationKinds as List<Any?>, ConservationKindCallback(this), selected)
    }
}
