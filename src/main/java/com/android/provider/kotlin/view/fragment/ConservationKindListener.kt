package com.android.provider.kotlin.view.fragment

import android.view.View

import com.android.provider.kotlin.view.common.Dialog

internal class ConservationKindListener(val fragment:ProductFragment):View.OnClickListener {
    override fun onClick(v: View?) {
        val conservations = fragment.box!!.conservationKinds()
        val value =conservations.map { it?.name}.toMutableList()
        // Prepending shifts every kind down one position, which ConservationKindCallback undoes.
        value.add(0,"Sin selección")
        // A tag of -1 preselects the "no selection" entry, otherwise the tag holds the chosen kind's
        // id, and the row of that kind is preselected.
        val i = if (fragment.textSpinnerConservationKind?.tag.toString().toInt()==-1) 0
        else conservations.indexOfFirst { it.id == (fragment.textSpinnerConservationKind?.tag as Int).toLong() } + 1

        Dialog.showSingleSelection(fragment.requireContext(),"Tipo de conservación",
            value,
            ConservationKindCallback(this),
            i)
    }
}
