/*
 * Runs an AsyncTask whose background step returns true without touching the IObjectBoxController
 * it holds. Then, on the main thread, it hands the callback a map with success and message keys.
 */
package com.android.provider.kotlin.logic.sync

import android.os.AsyncTask
import com.android.provider.kotlin.persistence.impl.IObjectBoxController

class SwitchProviderIdTask(
        //<editor-fold desc="Synthetic Kotlin Description">
        private val box: IObjectBoxController,
        callback: (HashMap<String, Any>) -> Unit
        //</editor-fold>
) : AsyncTask<Void, Void, Boolean>()
{

    // :=========================================================================================:
    // : PROPERTIES
    // :=========================================================================================:

    private val call = callback

    // :=======================================-o|o-=========================================:
    // : OVERRIDE
    // :=========================================================================================:

    override fun doInBackground(vararg params: Void?): Boolean
    {
        return true
    }

    // :=======================================-o|o-=========================================:

    override fun onPostExecute(result: Boolean?)
    {
        super.onPostExecute(result)

        val map = HashMap<String, Any>()
        // result comes straight from doInBackground, which returns true, so success is true
        // whenever this runs.
        map["success"] = result!!
        map["message"] = "Switch Provider Id Task"
        // The callback runs on the main thread, since onPostExecute is invoked there after
        // doInBackground finishes.
        call(map)
    }
}
