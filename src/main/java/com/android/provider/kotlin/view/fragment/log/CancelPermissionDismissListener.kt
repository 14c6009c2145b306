/*
 * Cancels the pending permission request held in the token whenever the dialog is dismissed, by
 * any means.
 */
package com.android.provider.kotlin.view.fragment.log

import android.content.DialogInterface
import com.karumi.dexter.PermissionToken

class CancelPermissionDismissListener(private val token: PermissionToken) : DialogInterface.OnDismissListener {

    override fun onDismiss(di: DialogInterface) {
        token.cancelPermissionRequest()
    }
}
