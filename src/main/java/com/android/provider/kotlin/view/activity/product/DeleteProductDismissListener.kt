/*
 * Closes the dialog whose button was clicked and ignores which button index was passed.
 */
package com.android.provider.kotlin.view.activity.product

import android.content.DialogInterface

/**
 * Listener del dialogo de eliminacion
 */
object DeleteProductDismissListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }

}
