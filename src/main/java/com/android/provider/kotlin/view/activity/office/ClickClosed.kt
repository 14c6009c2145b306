/*
 * Asks the user to confirm closing a dispatch. Only a yes passes the click parameter, cast to a
 * string-keyed map, unchanged to the activity's dispatchClosedService. A no just dismisses the
 * dialog.
 */
package com.android.provider.kotlin.view.activity.office

import android.app.AlertDialog
import android.content.DialogInterface

import com.android.provider.kotlin.R
import com.android.provider.kotlin.view.impl.IOnClick

class ClickClosed(private val activity:DispatchActivity):IOnClick{
    override fun click(param: Any) {
        val alertDialog = AlertDialog.Builder(activity,
            R.style.MyDialogTheme)
        with(alertDialog){
            setTitle(activity.getString(R.string.app_name))
            setIcon(R.drawable.ic_app_logo)
            setMessage(R.string.question_dispatch_closed)
            setPositiveButton(R.string.yes,object :DialogInterface.OnClickListener{
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    dialog!!.dismiss()
                    // Only the HashMap class is checked at run time, not its entry types. A param
                    // that is not a HashMap throws ClassCastException here, after the dialog has
                    // already been dismissed.
                    @Suppress("UNCHECKED_CAST")
                    val params = param as HashMap<String,Any>
                    activity.dispatchClosedService(params)
                }
            })

            setNegativeButton(R.string.no,object :DialogInterface.OnClickListener{
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    dialog!!.dismiss()
                }
            })
            alertDialog.create().show()
        }
    }
}
