/*
 * Stateless dialog button handler that only closes its dialog, whatever button index was pressed.
 */
package com.android.provider.kotlin.view.activity.product

import android.content.DialogInterface

internal object ProductListActivityFilterDismissListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
