/*
 * Sets the brand field to the session's default brand, or to empty text when none exists, but only
 * on a "yes" answer.
 */
package com.android.provider.kotlin.view.fragment.log

import com.android.provider.kotlin.view.impl.ICallback

class DefaultBrandCallback (internal val listener: BrandCheckedChangeListener) : ICallback {

    override fun callback(param: Any?) {
        // param must be a String or the cast throws.
        val response = param as String
        if (response == "yes") {
            listener.fragment.editMarck?.setText(listener.fragment.session?.defaultBrand?:"")
        }
    }
}
