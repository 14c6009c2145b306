/*
 * Shared dialog button handler that only dismisses the dialog, and a null dialog throws.
 */
package com.android.provider.kotlin.view.fragment

import android.content.DialogInterface

internal object SelectedCategoryDialogListener: DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }
}
