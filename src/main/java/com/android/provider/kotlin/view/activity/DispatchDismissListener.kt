/*
 * A shared, stateless click handler that closes the dialog whichever button was pressed.
 */
package com.android.provider.kotlin.view.activity

import android.content.DialogInterface

internal object DispatchDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
