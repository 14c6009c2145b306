/*
 * Runs the same chained sync as a JobIntentService. onHandleWork delegates to onHandleIntent,
 * which queues the store IDs of the session provider's pending logs and queries the first one.
 * Each successful callback appends the returned DProductLogChange to items. It then either queries
 * the next ID or, once the queue is empty, passes the list to flush. flush stores every record and
 * sets a boolean preference. Callers start the work through enqueueWork in the companion object.
 */
package com.android.provider.kotlin.logic.services.job

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.JobIntentService
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.impl.IApplicationController
import com.android.provider.kotlin.logic.impl.IApplicationProvider
import com.android.provider.kotlin.persistence.domain.product.result.log.DProductLogChange
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.common.Preferences
import com.android.provider.kotlin.view.common.Utils
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList

class SyncLogChangeJobService : JobIntentService() {

    var items: ArrayList<DProductLogChange>? = null
    var serviceController: IApplicationController? = null
    var provider: EProvider? = null
    var box: IObjectBoxController? = null
    var app: IApplicationProvider? = null
    var link: LinkedList<Long>? = null

    /**
     * JobIntentService calls this on a background thread for each enqueued intent; the intent's
     * contents are not read.
     */
    override fun onHandleWork(intent: Intent) {
        onHandleIntent(intent)
    }

    private fun onHandleIntent(intent: Intent) {
        app = (this.application as IApplicationProvider)
        provider = app!!.session()
        box = (this@SyncLogChangeJobService.application as IApplicationProvider).box()
        val pendings = this.box!!.pendingLogs(provider!!.id)
        items = ArrayList()
        serviceController = app!!.controllerManager().applicationController
        link = LinkedList()
        // An empty pending list issues no request, so flush and the preference write are both
        // skipped.
        if (pendings.isNotEmpty()) {
            for (item in pendings) {
                link!!.add(item.storeId)
            }
            // With IDs 7 and 8, this queries 7; the first callback queries 8, and the second finds
            // link empty and flushes both records.
            query(link!!.pop())
        }
    }

    // Queries one pending log at a time; the callback chains the next one and flushes at the end.
    private fun query(productId: Long) {
        this.serviceController!!.retrieveLastLogChange(object : IApplicationCallback {
            override fun getSyncResult(success: Boolean, result: HashMap<String, Any>) {
                // On a failed reply, neither the next query nor flush runs, so the rest of the
                // queue is dropped.
                if (success) {
                    // The result map's "body" entry must hold a DProductLogChange, or this cast
                    // throws.
                    items!!.add(result["body"] as DProductLogChange)
                    if (link!!.isNotEmpty()) {
                        this@SyncLogChangeJobService.query(link!!.pop())
                    } else {
                        this@SyncLogChangeJobService.flush(items!!)
                    }
                }
            }
        }, app!!.token(), productId)
    }

    private fun flush(records: ArrayList<DProductLogChange>) {
        for (item in records) {
            this@SyncLogChangeJobService.box!!.insertOrUpdateLogChange(item, this.application!!.applicationContext)
        }
        Preferences.saveBooleanPreference(baseContext, Utils.LISTENER_PREFERENCES, true)
    }

    companion object {

        /**
         * JobIntentService requires the same job ID for every enqueue of this class.
         */
        private const val SERVICE_JOB_ID: Int = 53

        /**
         * Schedules this service; the given intent later arrives in onHandleWork.
         */
        fun enqueueWork(context: Context, work: Intent) {
            JobIntentService.enqueueWork(
                context, SyncLogChangeJobService::class.java,
                SERVICE_JOB_ID, work
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e(SyncLogChangeJobService::class.java.name, "Finish")
    }

}
