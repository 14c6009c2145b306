/*
 * Click action that LyComboCallback passes to detailService. It ignores value and logs the
 * product_removing string.
 */
package com.android.provider.kotlin.view.activity.product

import com.android.provider.kotlin.R
import com.android.provider.kotlin.view.impl.IOnClick

class LyComboClick(private val callback: LyComboCallback) : IOnClick {
    override fun click(value: Any) {
        callback.activity.retrieveLog(callback.activity.getString(R.string.product_removing))
    }
}
