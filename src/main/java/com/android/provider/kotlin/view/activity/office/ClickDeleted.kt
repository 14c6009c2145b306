/*
 * Shows a delete confirmation for a dispatch. Cancel only dismisses the dialog. OK logs the map's
 * dispatchId entry and hands the whole parameter map to the activity's removeDispatch.
 */
package com.android.provider.kotlin.view.activity.office

import android.app.AlertDialog
import android.content.DialogInterface

import com.android.provider.kotlin.R
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.impl.IOnClick

class ClickDeleted(private val activity: DispatchActivity):IOnClick{
    override fun click(param: Any) {
        val alertDialog = AlertDialog.Builder(activity,
            R.style.MyDialogTheme)
        with(alertDialog){
            setTitle(R.string.app_name)
            setIcon(R.drawable.ic_app_logo)
            setMessage(R.string.question_delete)

            setNegativeButton(R.string.cancel,object :DialogInterface.OnClickListener{
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    dialog!!.dismiss()

                }
            })
            setPositiveButton(R.string.ok,object :DialogInterface.OnClickListener{
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    dialog!!.dismiss()
                    // The unchecked cast checks only the HashMap class at run time. A non-map
                    // param throws ClassCastException here, after the dismiss.
                    @Suppress("UNCHECKED_CAST")
                    val params = param as HashMap<String,Any>
                    // A missing dispatchId key yields null, which the string template prints as
                    // the text null instead of failing.
                    Logger.e("Dispatch ID: ${params["dispatchId"]}")
                    activity.removeDispatch(params)
                }
            })
            create().show()
        }
    }
}
