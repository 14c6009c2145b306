/*
 * Writes the calculator's result into the fragment's weight field, and the param must be a Double
 * or the cast throws.
 */
package com.android.provider.kotlin.view.fragment

import com.android.provider.kotlin.view.impl.ICallback

internal class CalculatedWeightCallback(private val owner:CalculateWeightClickListener):ICallback {
    override fun callback(param: Any?) {
        owner.fragment.editWeight?.setText((param as Double).toString())
    }

}
