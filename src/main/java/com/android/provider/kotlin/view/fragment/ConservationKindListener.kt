package com.android.provider.kotlin.view.fragment

import android.view.View

import com.android.provider.kotlin.view.common.Dialog

internal class ConservationKindListener(val fragment:ProductFragment):View.OnClickListener {
    override fun onClick(v: View?) {
        val value =fragment.box!!.conservationKinds().map { it?.name}.toMutableList()
        // Prepending shifts every kind down one position, which ConservationKindCallback undoes.
        value.add(0,"Sin selección")
        // A tag of -1 preselects the "no selection" entry, otherwise the tag value is the
        // preselected position.
        val i = if (fragment.textSpinnerConservationKind?.tag.toString().toInt()==-1) 0
        else fragment.textSpinnerConservationKind?.tag as Int

        Dialog.showSingleSelection(fragment.requireContext(),"Tipo de conservación",
            value,
            ConservationKindCallback(this),
            i)
    }
}
