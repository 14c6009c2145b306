package com.android.provider.kotlin.view.common

import android.content.DialogInterface

/**
 * An onClickListener which just dismisses the dialog
 */
internal object DismissClickListener : DialogInterface.OnClickListener {
    /**
     * Holds no state, so this one instance can serve any number of dialogs.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
