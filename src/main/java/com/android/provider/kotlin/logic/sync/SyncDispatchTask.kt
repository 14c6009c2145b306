/*
 * Parses a JSON string of dispatch records in the background and passes the resulting list to
 * syncDispatch. It then reports success through a callback map on the main thread. The dispatch
 * string and provider come from the caller at construction. The object box controller must be
 * non-null, since it is unwrapped when the task is built. The callback gets the same success and
 * message map shape as the other sync tasks, with message set to a fixed label.
 */
package com.android.provider.kotlin.logic.sync

import android.content.Context
import android.os.AsyncTask
import com.android.provider.kotlin.persistence.domain.dispatch.DDispatch
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

class SyncDispatchTask(

        private val context: Context,
        objectBox: IObjectBoxController?,
        var dispatch: String,
        var providerId: EProvider,
        callback: (HashMap<String, Any>) -> Unit

) : AsyncTask<Void, Int, Boolean>()
{

    // :=========================================================================================:
    // : PROPERTIES
    // :=========================================================================================:

    private val call = callback

    /**
     * Unwrapped at construction, so passing null throws before execute is ever called.
     */
    var objectBox: IObjectBoxController = objectBox!!

    // :=======================================-o|o-=========================================:
    // : OVERRIDE
    // :=========================================================================================:

    override fun doInBackground(vararg params: Void?): Boolean
    {
        // Data to array
        val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()
        // Date fields in the input are read with the pattern set just above: year, month and day,
        // a literal T, then hours, minutes and seconds, with no zone part.
        val listType = object : TypeToken<List<DDispatch>>() {}.type
        val sDispatch = gson.fromJson<List<DDispatch>>(dispatch, listType)

        // <s:===================### | INVENTORY: SYNC | ###===================:s>

        syncDispatch(sDispatch)

        // <s:===============================================:s>

        // Success
        return true
    }

    override fun onPostExecute(result: Boolean?)
    {
        super.onPostExecute(result)

        val map = HashMap<String, Any>()
        map["success"] = result!!
        map["message"] = "Inventory and Dispatch sync"
        call(map)
    }

    // :=======================================-o|o-=========================================:
    // : PRIVATE
    // :=========================================================================================:

    private fun syncDispatch(dispatches: List<DDispatch>)
    {
    }
}
