/*
 * Shared dialog button handler that only dismisses the dialog.
 */
package com.android.provider.kotlin.view.fragment

import android.content.DialogInterface

internal object DeleteDialogListener: DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }

}
