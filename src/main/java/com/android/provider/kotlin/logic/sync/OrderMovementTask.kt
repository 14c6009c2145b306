/*
 * Replaces the stored order movements of one provider and type with those from a fetched payload,
 * working off the main thread. doInBackground deletes the old rows and, for
 * OrderApprovedQuery.Data, approved() writes one EOrderMovement per order from orders_by_providers
 * and then ordenesDespachadasSinConfirmar. Each order is followed by one EProductOrderMovement per
 * product, which points back through the id that the put returned. Every handled order publishes
 * progress, which onProgressUpdate logs and shows on the optional dialog. onPostExecute then hands
 * the success flag to the callback on the main thread.
 */
package com.android.provider.kotlin.logic.sync

import android.content.Context
import android.os.AsyncTask

import com.android.provider.kotlin.OrderApprovedQuery
import com.android.provider.kotlin.persistence.entity.origin.EOrderMovement
import com.android.provider.kotlin.persistence.entity.origin.EProductOrderMovement
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.widget.ProgressBarDialog

import java.util.Date
import java.util.HashMap

/**
 * A null box makes the !! in doInBackground throw inside its try, so the callback receives false
 * instead of the task crashing.
 */
class OrderMovementTask(
    private val context: Context,
    private val box: IObjectBoxController?,
    callback: (HashMap<String, Any>) -> Unit,
    private val orderMov: Any?,
    private val type: Int,
    private val provider: EProvider,
    private val initialDate: Date,
    private val progressBar: ProgressBarDialog?
) : AsyncTask<Void, Int, Boolean>() {
    private val call: ((HashMap<String, Any>) -> Unit)? = callback

    override fun onProgressUpdate(vararg values: Int?) {
        // values[0] is the current position and values[1] the total, both passed by
        // publishProgress(pos++, size), for example 3 and 5.
        val message = "Insertando o actualizando órdenes: ${values[0]} de  ${values[1]}"
        Logger.e(message)
        // Any exception from the dialog is swallowed, so a failed subtitle update never stops the
        // sync.
        try {
            progressBar?.setProgressSubTitle(message)
        }catch (_:Exception){}
    }
    /**
     * The old rows are removed for any payload, so a payload that is not OrderApprovedQuery.Data
     * leaves this provider and type empty. Removal and insert run in one transaction: when the
     * payload fails midway, the stored rows stay as they were and the result is false.
     */
    override fun doInBackground(vararg params: Void?): Boolean {
        return try {
            box!!.box().runInTx {
                // Drop the stored movements of this provider and type before inserting the fresh ones
                val prevOrderMovs = box.orderMovement(providerId = provider.id, type = type)
                if (prevOrderMovs != null && prevOrderMovs.isNotEmpty()) {
                    box.orderMovement.remove(prevOrderMovs)
                }

                if (orderMov is OrderApprovedQuery.Data) approved()
            }
            // Reached only when the whole transaction body finished without throwing.
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun approved() {
        // This cast cannot fail, because doInBackground calls approved() only after checking the
        // payload type.
        val orderMov = orderMov as OrderApprovedQuery.Data
        // The total covers both lists. For example, 3 approved and 2 dispatched orders give 5, and
        // progress runs from 1 to 5. A null list counts as 0 here, and the loops below skip it.
        val size = (orderMov.orders_by_providers?.size ?: 0) + (orderMov.ordenesDespachadasSinConfirmar?.size ?: 0)
        var pos = 1

        // Any missing required field makes !! throw, which stops the insert and rolls back the
        // transaction.
        for (order in orderMov.orders_by_providers.orEmpty()) {
            // When provider.showPrice is false, amount and product prices are stored as 0.0 and
            // never read; when it is true, a null or non-Double amount throws and rolls back. The
            // date casts likewise throw on a non-Date value.
            val orderMovement = EOrderMovement(
                transactionId = order!!.id!!.toLong(),
                dateApproved = order.dateApproval as Date?,
                dateDeliveryClient = order.dateDeliveryClient as Date?,
                dateDeliveryProvider = order.dateDeliveryProvider as Date?,
                quantity = order.quantityTotal!!,
                amount = if (provider.showPrice) order.amount as Double else 0.0,
                municipality = order.deliveryAddress?.municipality!!,
                province = order.deliveryAddress?.province?.name!!,
                type = type.toLong(),
                providerId = provider.id
            )

            // Orders without products are not stored at all, yet they still advance the progress
            // counter below.
            if (order.products!!.isNotEmpty()) {
                // put returns the new row id, which becomes each product row's orderMovementId, so
                // the movement must be written before its products.
                val orderMovementId = box!!.orderMovement.put(orderMovement)
                for (product in order.products!!) {
                    val productOrderMov = EProductOrderMovement(
                        storeId = product!!.id!!,
                        barCode = product.code!!,
                        price = if (provider.showPrice) product.price as Double else 0.0,
                        distributorName = product.distributor?.name!!,
                        quantity = product.quantity!!
                    )
                    // Links the product relation to whatever productByStoreId returns for the same
                    // id, converted to Long.
                    productOrderMov.product.target = box.productByStoreId(storeId = product.id!!.toLong())
                    productOrderMov.orderMovementId = orderMovementId
                    box.productOrderMovement.put(productOrderMov)
                }
            }
            publishProgress(pos++, size)
        }

        // Same mapping as the first loop; pos carries on, so after 3 approved orders the first
        // order here reports 4.
        for (order in orderMov.ordenesDespachadasSinConfirmar.orEmpty()) {
            val orderMovement = EOrderMovement(
                transactionId = order!!.id!!.toLong(),
                dateApproved = order.dateApproval as Date?,
                dateDeliveryClient = order.dateDeliveryClient as Date?,
                dateDeliveryProvider = order.dateDeliveryProvider as Date?,
                quantity = order.quantityTotal!!,
                amount = if (provider.showPrice) order.amount as Double else 0.0,
                municipality = order.deliveryAddress?.municipality!!,
                province = order.deliveryAddress?.province?.name!!,
                type = type.toLong(),
                providerId = provider.id
            )

            if (order.products!!.isNotEmpty()) {
                val orderMovementId = box!!.orderMovement.put(orderMovement)
                for (product in order.products!!) {
                    val productOrderMov = EProductOrderMovement(
                        storeId = product!!.id!!,
                        barCode = product.code!!,
                        price = if (provider.showPrice) product.price as Double else 0.0,
                        distributorName = product.distributor?.name!!,
                        quantity = product.quantity!!
                    )
                    productOrderMov.product.target = box.productByStoreId(storeId = product.id!!.toLong())
                    productOrderMov.orderMovementId = orderMovementId
                    box.productOrderMovement.put(productOrderMov)
                }
            }

            publishProgress(pos++, size)
        }
    }

    override fun onPostExecute(result: Boolean?) {
        super.onPostExecute(result)
        // The result is false when the payload could not be stored.
        call?.let { it(hashMapOf<String, Any>("success" to result!!, "message" to "Order Movement sync")) }
    }
}
