/*
 * Deletes a queue of dispatch records on a background thread, popping one parameter map at a time
 * and publishing its position so a progress dialog can show how far it has got.
 */
package com.android.provider.kotlin.logic.sync

import android.os.AsyncTask

import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.widget.ProgressBarDialog

import java.util.Date
import java.util.LinkedList

class RemoveAllDispatchTask(
    private val progressBar: ProgressBarDialog?,
    private val box: IObjectBoxController?,
    private val params: LinkedList<HashMap<String,Any>>,
    callback: (HashMap<String, Any>) -> Unit
) : AsyncTask<Void, Int, Boolean>() {

    private val call = callback

    override fun doInBackground(vararg p0: Void?): Boolean {
        deleteSelection(1, params.size)
        return true
    }

    override fun onPostExecute(result: Boolean?) {
        super.onPostExecute(result)
        call(hashMapOf("success" to result!!,"message" to "Remove All Dispatch"))
    }

    /**
     * Runs on the main thread; the first value is the current position and the second is the
     * total.
     */
    override fun onProgressUpdate(vararg values: Int?) {
        val currentSize = values[0]
        val totalSize = values[1]
        val message = "$currentSize de  $totalSize despachos"
        try {
            progressBar?.setProgressSubTitle(message)
        } catch (e:Exception) {
            // Failures while updating the progress text are ignored
        }
    }

    /**
     * Recurses once per queued entry and drains the shared list. With three entries it publishes 1
     * of 3, 2 of 3 and 3 of 3, then stops when the list is empty.
     */
    private fun deleteSelection(index: Int, size: Int) {
        if (params.isNotEmpty()) {
            publishProgress(index, size)
            val value = params.pop()
            box!!.removerDispatch(value["providerId"] as Long, value["dispatchId"] as Long, value["date"] as Date)
            deleteSelection(index+1, size)
        }
    }

}
