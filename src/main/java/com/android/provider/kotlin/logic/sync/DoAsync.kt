/*
 * Runs the given lambda once on an AsyncTask background thread, with no result and no completion
 * callback.
 */
package com.android.provider.kotlin.logic.sync

import android.os.AsyncTask

class DoAsync(val handler: () -> Unit) : AsyncTask<Void, Void, Void>() {
    override fun doInBackground(vararg params: Void?): Void? {
        handler()
        return null
    }
}
