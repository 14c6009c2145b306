/*
 * Dialog button handler that first closes the dialog and then lets the pending Dexter permission
 * request go on through its token.
 */
package com.android.provider.kotlin.view.fragment

import android.content.DialogInterface

import com.karumi.dexter.PermissionToken

internal class ContinuePermissionListener(private val token:PermissionToken):DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        token.continuePermissionRequest()
    }

}
