/*
 * A dialog button handler that closes the dialog and then cancels the pending Dexter permission
 * request, if a token was given.
 */
package com.android.provider.kotlin.view.activity

import android.content.DialogInterface

import com.karumi.dexter.PermissionToken

internal class PermissionCancelListener(val token: PermissionToken?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        token?.cancelPermissionRequest()
    }
}
