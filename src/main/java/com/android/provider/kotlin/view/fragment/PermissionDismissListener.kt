/*
 * Cancels the pending Dexter permission request whenever its dialog is dismissed, whatever caused
 * the dismissal.
 */
package com.android.provider.kotlin.view.fragment

import android.content.DialogInterface

import com.karumi.dexter.PermissionToken

internal class PermissionDismissListener(private val token:PermissionToken):DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        token.cancelPermissionRequest()
    }

}
