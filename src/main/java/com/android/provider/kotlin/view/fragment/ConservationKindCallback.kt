/*
 * Applies a choice from the conservation kind list to the fragment's product and spinner. The
 * index comes from the list ConservationKindListener builds, where entry 0 means no selection, so
 * kinds start at index 1.
 */
package com.android.provider.kotlin.view.fragment

import com.android.provider.kotlin.persistence.entity.origin.EConservations
import com.android.provider.kotlin.view.impl.ICallback

internal class ConservationKindCallback(private val listener:ConservationKindListener): ICallback {
    override fun callback(param: Any?) {
        val index=param as Int
        // Index 0 is the "no selection" entry prepended to the list
        if (index > 0) {
            val conservationKinds=listener.fragment.box!!.conservationKinds().toMutableList()
            // Shifts back by one, so index 3 maps to conservationKinds[2].
            val conservationKind=conservationKinds[index -1] as EConservations

            listener.fragment.p?.conservation?.target=conservationKind
            listener.fragment.textSpinnerConservationKind?.text=conservationKind.name
            // Stores the id as an Int tag, which ConservationKindListener reads back to preselect
            // this row.
            listener.fragment.textSpinnerConservationKind?.tag=conservationKind.id.toInt()
        } else{
            listener.fragment.textSpinnerConservationKind?.text="--Seleccione--"
            // A tag of -1 makes the next opening of the list preselect the no-selection entry.
            listener.fragment.textSpinnerConservationKind?.tag=-1
            listener.fragment.p?.conservation?.target=null
        }
        if (listener.fragment.edition)listener.fragment.iOnClick?.click("Update")
    }

}
