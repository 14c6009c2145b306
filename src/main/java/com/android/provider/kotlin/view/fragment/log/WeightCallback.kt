/*
 * Writes the Double result from the calculate sheet into the weight field as text, and any other
 * type makes the cast throw.
 */
package com.android.provider.kotlin.view.fragment.log

import com.android.provider.kotlin.view.impl.ICallback

class WeightCallback (internal val listener: CalculateClickListener) : ICallback {

    override fun callback(param: Any?) {
        listener.fragment.editWeight?.setText((param as Double).toString())
    }

}
