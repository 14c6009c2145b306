/*
 * Stateless dialog button listener that only dismisses the dialog that was clicked.
 */
package com.android.provider.kotlin.view.fragment

import android.content.DialogInterface

object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(aDialog: DialogInterface, aId: Int) {
        aDialog.dismiss()
    }
}
