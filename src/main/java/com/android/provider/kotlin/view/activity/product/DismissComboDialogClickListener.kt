/*
 * Shared stateless listener that dismisses the clicked dialog, ignoring which button fired.
 */
package com.android.provider.kotlin.view.activity.product

import android.content.DialogInterface

object DismissComboDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        di!!.dismiss()
    }
}
