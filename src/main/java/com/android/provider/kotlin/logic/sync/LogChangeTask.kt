package com.android.provider.kotlin.logic.sync

import android.content.Context
import android.os.AsyncTask
import com.android.provider.kotlin.persistence.domain.product.result.log.DLogChange
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.persistence.impl.IObjectBoxController

/**
 * Stores the pending change logs fetched from the server for one provider off the main thread,
 * then reports back through callback with the keys "success" and "message".
 */
class LogChangeTask(
    private val context: Context,
    private val box: IObjectBoxController?,
    callback: (HashMap<String, Any>) -> Unit,
    private val item: DLogChange,
    private val provider: EProvider
) : AsyncTask<Void, Void, Boolean>() {

    private val call = callback

    override fun doInBackground(vararg params: Void?): Boolean {
        // Only the logs of products stored here are kept: the pending list and the pull of their
        // details read each log's product. The others come with a later sync, once their products do.
        box!!.addHistoryLogChange(DLogChange(item.code, item.log.filter { box.productByStoreId(it.productId) != null }), provider)
        // Each pending log is shown with its local product, found by the log's store id.
        box.logs(provider.id).filter { it.product.target == null }.forEach { it.product.target = box.productByStoreId(it.storeId); box.logChange.put(it) }
        return true
    }

    override fun onPostExecute(success: Boolean?) {
        super.onPostExecute(success)
        val result = HashMap<String, Any>()
        result["success"] = success!!
        result["message"] = "Log Change Sync"
        call(result)
    }
}
