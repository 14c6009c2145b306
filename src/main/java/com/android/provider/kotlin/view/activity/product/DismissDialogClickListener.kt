/*
 * Stateless singleton dialog listener: any button click dismisses the dialog it came from.
 */
package com.android.provider.kotlin.view.activity.product

import android.content.DialogInterface

object DismissDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        di!!.dismiss()
    }
}
