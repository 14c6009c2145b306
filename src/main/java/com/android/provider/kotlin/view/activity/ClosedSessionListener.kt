/*
 * A stateless dialog button handler that only dismisses its dialog, so one shared instance serves
 * every dialog.
 */
package com.android.provider.kotlin.view.activity

import android.content.DialogInterface

internal object ClosedSessionListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }
