/*
 * Cancels the pending Dexter permission request whenever the dialog is dismissed. With a null
 * token, nothing happens.
 */
package com.android.provider.kotlin.view.activity

import android.content.DialogInterface

import com.karumi.dexter.PermissionToken

internal class PermissionDismissListener(val token: PermissionToken?) : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface) {
            token?.cancelPermissionRequest()
        }
    }
