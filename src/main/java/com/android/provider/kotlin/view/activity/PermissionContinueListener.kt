/*
 * A dialog button handler that closes the dialog and lets the pending Dexter permission request go
 * on. With a null token it only dismisses.
 */
package com.android.provider.kotlin.view.activity

import android.content.DialogInterface

import com.karumi.dexter.PermissionToken

internal class PermissionContinueListener(val token: PermissionToken?) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            token?.continuePermissionRequest()
        }
    }
