/*
 * Extension helpers that select or group a DSummaryProductAndOrder's orders by distributor name,
 * sorting orders by orderId.
 */
@file:JvmName("DDispatchOrderKt")

package com.android.provider.kotlin.persistence.domain.dispatch

import com.android.provider.kotlin.persistence.entity.origin.EOrder

/**
 * Keeps entries with exactly this distributor name, sorted by order id; none gives an empty list.
 */
fun DSummaryProductAndOrder.productByDistributor(name:String)
    = mutableListOf<DSummaryOrder>().also {
        orders.forEach { order ->
            if(order.order.distributorName == name)
                it.add(order)
        }
        it.sortBy {  e ->
            e.order.orderId
        }

    }

fun DSummaryProductAndOrder.groupOrders(): MutableList<Pair<String,MutableList<EOrder>>> {
    val index = mutableListOf<Pair<String,MutableList<EOrder>>>()

    orders.forEach {
        val dex = index.indexOfFirst { e ->
            e.first == it.order.distributorName
        }
        // An unseen distributor opens a new pair; a null distributorName throws here.
        if (dex == -1)
            index.add(Pair(it.order.distributorName!!, mutableListOf(it.order)))
        else {
            index[dex].second.add(it.order)
            index[dex].second.sortBy { f ->
                f.orderId
            }
        }
    }
    // Groups end ordered by distributor name.
    index.sortBy {
        it.first
    }
    return index
}
