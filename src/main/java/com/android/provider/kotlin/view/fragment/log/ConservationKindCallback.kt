/*
 * Applies the row picked in the conservation-kind dialog, where row 0 clears the choice and every
 * other row maps to a stored conservation kind.
 */
package com.android.provider.kotlin.view.fragment.log

import com.android.provider.kotlin.view.impl.ICallback

class ConservationKindCallback (private val listener: ConservationKindClickListener) : ICallback {

    override fun callback(param: Any?) {
        // param must be an Int or the cast throws.
        val position = param as Int

        if (position > 0) {
            val conservations = listener.fragment.box!!.conservationKinds()
            val conservationKinds = conservations.toMutableList()
            // Rows sit one above list indexes because row 0 is the leading no-selection entry, so
            // row 3 takes conservationKinds[2].
            val conservation = conservationKinds[position - 1]
            listener.fragment.pLog?.conservation?.target = conservation
            listener.fragment.textSpinnerConservationKind?.text = conservation.name
            // The Int id here, and -1 below, are what ConservationKindClickListener reads back to
            // preselect a row.
            listener.fragment.textSpinnerConservationKind?.tag = conservation.id.toInt()

        } else {
            listener.fragment.textSpinnerConservationKind?.text = "--Seleccione--"
            listener.fragment.textSpinnerConservationKind?.tag = -1
            listener.fragment.pLog?.conservation?.target = null
        }

        // Edit mode notifies the fragment after either branch.
        if (listener.fragment.edition) {
            listener.fragment.callbackEditAction()
        }
    }
}
