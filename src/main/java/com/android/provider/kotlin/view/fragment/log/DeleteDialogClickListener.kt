/*
 * Single shared instance with no state whose only action is dismissing the dialog.
 */
package com.android.provider.kotlin.view.fragment.log

import android.content.DialogInterface

object DeleteDialogClickListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, p1: Int) {
        di.dismiss()
    }
}
