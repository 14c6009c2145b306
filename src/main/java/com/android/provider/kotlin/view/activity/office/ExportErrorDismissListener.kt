package com.android.provider.kotlin.view.activity.office

import android.content.DialogInterface

/**
 * Click listener that dismisses the export error dialog.
 */
internal object ExportErrorDismissListener : DialogInterface.OnClickListener {
    /**
     * Any button closes the dialog. The value of which is ignored.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
