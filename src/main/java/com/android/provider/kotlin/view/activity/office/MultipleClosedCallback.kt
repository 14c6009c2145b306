/*
 * Closes queued dispatches one after another. Each successful reply closes the current dispatch
 * locally, then pops the next request map from the activity's multipleClosedDispatch and starts it
 * with idx plus one. When none remain, it dismisses progress, shows a toast, syncs, refreshes and
 * finishes the action mode. A failure stops the chain and shows the error.
 */
package com.android.provider.kotlin.view.activity.office

import android.widget.Toast

import com.android.provider.kotlin.logic.controller.ErrorController
import com.android.provider.kotlin.logic.impl.IApplicationCallback

import java.util.Date

/**
 * idx grows by one for each step in the chain. size is only forwarded unchanged to the next call.
 */
class MultipleClosedCallback(private val activity: DispatchActivity,
                             private val params:HashMap<String,Any>,
                             private val idx:Int,
                             private val size:Int):IApplicationCallback{
    override fun getSyncResult(success: Boolean, result: HashMap<String, Any?>) {
        val app = activity.applicationProvider!!
        val conn = app.controllerManager().getConnectionController()
        conn!!.setTimeOut(20000)

        if(success){
            activity.objectBoxController!!.closeDispatch(
                    params["providerId"] as Long,
                    params["dispatchId"] as Long,
                    params["date"] as Date
            )
            if(!activity.multipleClosedDispatch.isEmpty()){
                val next:HashMap<String,Any> = activity.multipleClosedDispatch.pop()
                activity.multipleClosedDispatch(next,idx+1,size)
            }else{
                activity.dismissProgressBar()
                Toast.makeText(activity,"Los despachos han sido cerrados.",Toast.LENGTH_LONG).show()
                app.syncProductsDispatch()
                activity.refreshView()
                activity.actionMode?.finish()
            }
        }else{
            // After a failure, the maps still queued are not popped, so they stay in
            // multipleClosedDispatch.
            activity.runOnUiThread {
                activity.dismissProgressBar()
                val controller = ErrorController()
                controller.parserError(result["code"] as Int,
                        activity,
                        result["message"] as String
                )
            }
        }
    }

}
