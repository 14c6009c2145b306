/*
 * Handles the reply to closing one dispatch. On success it records the close locally with the
 * providerId, dispatchId and date from the request map, refreshes the view and starts a product
 * sync. On failure it shows the parsed error on the UI thread.
 */
package com.android.provider.kotlin.view.activity.office

import android.widget.Toast

import com.android.provider.kotlin.logic.controller.ErrorController
import com.android.provider.kotlin.logic.impl.IApplicationCallback

import java.util.Date

class DispatchClosedCallback(private val activity: DispatchActivity,private val params:HashMap<String,Any>):IApplicationCallback{
    override fun getSyncResult(success: Boolean, result: HashMap<String, Any?>) {
        val app = activity.applicationProvider!!
        val conn = app.controllerManager().getConnectionController()
        // The connection timeout is set to 20000 ms before either branch runs, so it applies after
        // success and failure alike.
        conn!!.setTimeOut(20000)

        if(success){
            activity.objectBoxController!!.closeDispatch(
                params["providerId"] as Long,
                params["dispatchId"] as Long,
                params["date"] as Date
            )
            activity.refreshView()
            activity.dismissProgressBar()
            Toast.makeText(activity,"El despacho ha sido cerrado satisfactoriamente.",Toast.LENGTH_LONG).show()
            app.syncProductsDispatch()
        }else{
            activity.runOnUiThread {
               activity.dismissProgressBar()
               val controller = ErrorController()
               // The result map must hold an Int code and a String message, or these casts throw
               // inside the UI runnable.
               controller.parserError(result["code"] as Int,
                  activity,
                  result["message"] as String
               )
            }
        }
    }

}
