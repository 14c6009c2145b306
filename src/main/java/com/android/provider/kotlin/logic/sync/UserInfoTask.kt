/*
 * Stores a user-info sync payload in the local store on a background thread, then reports back
 * through a callback. doInBackground creates or updates the provider's EUserInfo record. When the
 * payload has any, it also replaces the provider's sub-provider and sub-distributor children, and
 * it always copies four flags onto the provider before saving it. onPostExecute puts the Boolean
 * result into a map with "success" and "message" keys and passes that map to the stored callback.
 * box must be non-null when the task runs, because it is dereferenced with !!.
 */
package com.android.provider.kotlin.logic.sync

import android.content.Context
import android.os.AsyncTask
import com.android.provider.kotlin.persistence.domain.common.DUserInfo
import com.android.provider.kotlin.persistence.entity.origin.EDistributorChildren
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.persistence.entity.origin.EProviderChildren
import com.android.provider.kotlin.persistence.entity.origin.EUserInfo
import com.android.provider.kotlin.persistence.impl.IObjectBoxController

class UserInfoTask(
    private val context: Context,
    private val box: IObjectBoxController?,
    callback: (HashMap<String, Any>) -> Unit,
    private val provider: EProvider,
    private var info: DUserInfo
) : AsyncTask<Void, Void, Boolean>() {
    override fun doInBackground(vararg params: Void?): Boolean {


        // Looks up the saved user info by provider id; null means nothing is stored yet, so a new
        // entity is built and linked to the provider.
        var myUserInfo = box!!.myUserInfo(provider.id)
        if (myUserInfo == null) {
            myUserInfo = EUserInfo()
            myUserInfo.c2CBalance = info.c2CBalance
            myUserInfo.commercialMargin = info.commercialMargin
            myUserInfo.currencyRate = info.currencyRate
            myUserInfo.hasRegistered = info.hasRegistered
            myUserInfo.requiredRevisionProvider = info.requiredRevisionProvider
            myUserInfo.siteFee = info.siteFee
            // Only new records get the provider link; the else branch keeps whatever link the
            // stored record already has.
            myUserInfo.provider.target = provider
            box.userInfo.put(myUserInfo)
        } else {
            myUserInfo.c2CBalance = info.c2CBalance
            myUserInfo.commercialMargin = info.commercialMargin
            myUserInfo.currencyRate = info.currencyRate
            myUserInfo.hasRegistered = info.hasRegistered
            myUserInfo.requiredRevisionProvider = info.requiredRevisionProvider
            myUserInfo.siteFee = info.siteFee
            box.userInfo.put(myUserInfo)
        }

        val subProviders = info.subProviders
        if (subProviders != null && subProviders.isNotEmpty()) {
            // Existing children are removed before the new list is put, so sub-providers dropped
            // from the payload do not linger; a null or empty list leaves the stored children
            // untouched.
            box.providerChildren.remove(provider.providerChildren)
            val children = ArrayList<EProviderChildren>()
            subProviders.forEach { subProvider ->
                val temp = EProviderChildren()
                // Each child takes its id from the payload entry, converted to Long.
                temp.id = subProvider.id.toLong()
                temp.name = subProvider.name
                temp.provider.target = provider
                children.add(temp)
            }

            if (children.isNotEmpty()) {
                box.providerChildren.put(children)
            }
        }

        val subDistributors = info.subDistributors
        if (subDistributors != null && subDistributors.isNotEmpty()) {
            // Uses the same replace-only-when-non-empty rule as the sub-provider block above.
            box.distributorChildren.remove(provider.distributorChildren)
            val children = ArrayList<EDistributorChildren>()
            subDistributors.forEach { subDistributors ->
                val temp = EDistributorChildren()
                temp.id = subDistributors.id.toLong()
                temp.name = subDistributors.name
                temp.provider.target = provider
                children.add(temp)
            }

            if (children.isNotEmpty()) {
                box.distributorChildren.put(children)
            }
        }

        // These provider fields are overwritten on every run, whatever the child lists hold.
        this.provider.readOnly = info.readOnly
        this.provider.showPrice = info.showPrices
        this.provider.warehouse = info.warehouse
        this.provider.active = info.active
        box.provider.put(this.provider)

        // Every path that completes returns true; an exception thrown above propagates instead of
        // yielding false.
        return true
    }

    override fun onPostExecute(success: Boolean?) {
        super.onPostExecute(success)
        val result = HashMap<String, Any>()
        result["success"] = success!!
        result["message"] = "User Info Sync"

        // AsyncTask runs onPostExecute on the main thread, so the callback receives the map there.
        call(result)
    }

    /**
     * Holds the constructor callback, which is a plain parameter and not a property, so that
     * onPostExecute can reach it.
     */
    private val call = callback


}
