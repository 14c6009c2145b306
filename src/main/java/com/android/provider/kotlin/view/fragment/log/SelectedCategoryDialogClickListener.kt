/*
 * Single shared button handler whose only action is dismissing the dialog, whichever button was
 * pressed.
 */
package com.android.provider.kotlin.view.fragment.log

import android.content.DialogInterface

object SelectedCategoryDialogClickListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, position: Int) {
        di.dismiss()
    }
}
