/*
 * Replaces the provider session's stored delivery provinces with the active provinces from a query
 * result, then reports back through the callback on the main thread.
 */
package com.android.provider.kotlin.logic.sync

import android.os.AsyncTask

import com.android.provider.kotlin.ProviderDeliveryQuery
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.persistence.entity.origin.EProviderDelivery
import com.android.provider.kotlin.persistence.impl.IObjectBoxController

class ProviderDeliveryTask(
    private val box: IObjectBoxController,
    private val session: EProvider,
    private val data: ProviderDeliveryQuery.Data,
    private val callback: (HashMap<String, Any>) -> Unit
) : AsyncTask<Void, Int, Boolean>() {

    override fun doInBackground(vararg p0: Void?): Boolean {
        if (!session.providerDelivery.isNullOrEmpty()) {
            // Old entries are removed and the session saved first, so the final put holds only the
            // new set instead of appending to the old one.
            session.providerDelivery.removeAll(session.providerDelivery.toList())
            box.provider.put(session)
        }
        data.provinces?.forEach {
            // Only provinces whose active flag is exactly true are added; null or false flags are
            // skipped.
            if (it!!.active != null && it.active==true) session.providerDelivery.add(EProviderDelivery(0L,it.id?.toLong() as Long,it.active,it.province_name.toString()))
        }
        box.provider.put(session)
        return true
    }

    override fun onPostExecute(result: Boolean?) {
        super.onPostExecute(result)
        callback(hashMapOf("success" to result!!,"message" to "Provider Delivery Task"))
    }
}
