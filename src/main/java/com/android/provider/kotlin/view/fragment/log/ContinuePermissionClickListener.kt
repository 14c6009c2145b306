/*
 * Dialog button handler that closes the dialog and then lets the pending permission request
 * continue.
 */
package com.android.provider.kotlin.view.fragment.log

import android.content.DialogInterface
import com.karumi.dexter.PermissionToken

class ContinuePermissionClickListener(private val token: PermissionToken) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, position: Int) {
        di.dismiss()
        token.continuePermissionRequest()
    }
}
