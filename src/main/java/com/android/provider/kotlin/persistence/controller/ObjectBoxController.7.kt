package com.android.provider.kotlin.persistence.controller

import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchInvoice
import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchOrder
import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchSummary
import com.android.provider.kotlin.persistence.domain.dispatch.DSummaryOrder
import com.android.provider.kotlin.persistence.domain.dispatch.DSummaryProductAndOrder
import com.android.provider.kotlin.persistence.entity.origin.EOrder
import com.android.provider.kotlin.persistence.entity.origin.EOrder_
import com.android.provider.kotlin.persistence.entity.origin.EProductOrder
import com.android.provider.kotlin.persistence.entity.origin.EProductOrder_
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import java.util.Date

/**
 * Builds dispatch views by grouping EOrder rows and their EProductOrder lines in memory. Every
 * group lookup is a linear scan, and product lines are queried once per order.
 */
class ObjectBoxController : IObjectBoxController {

    /**
     * Merges product lines from all matching orders into one summary per productId. count sums the
     * quantities, and each orderId and dispatchId is kept once.
     */
    override fun dispatchSummaryAll(providerId: Long, dispatchIds: List<Long>): MutableList<DDispatchSummary> {
        var result = mutableListOf<DDispatchSummary>()
        val orders = getOrder()
            .query()
            .equal(EOrder_.providerId, providerId)
            .and()
            .`in`(EOrder_.dispatchId, dispatchIds.toLongArray())
            .build().find()

        for (order in orders) {
            productOrdersList(order.id).forEach { productOrder ->

                val indexSummary: Int = result.indexOfFirst { item-> item.id == productOrder.productId }
                if (indexSummary == -1){
                    // The first line seen for a product seeds count with its quantity. 0.0 and
                    // null fill the positional fields in between.
                    result.add(
                        DDispatchSummary(
                            productOrder.productId,
                            productOrder.name,
                            productOrder.barCode,
                            productOrder.quantity,
                            0.0,
                            null,
                            mutableListOf(order.orderId),
                            mutableListOf(order.dispatchId),
                            productOrder.image,
                            ),
                            )
                }else{
                    // Orders 10 and 11 holding 3 and 2 of product 7 give one entry with count 5
                    // and orderIds [10, 11].
                    result[indexSummary].count += productOrder.quantity
                    if (result[indexSummary].orderIds.indexOf(order.orderId) == -1)
                        (result[indexSummary].orderIds as ArrayList<Long>).add(order.orderId)
                    if (result[indexSummary].dispatchIds.indexOf(order.dispatchId) == -1)
                        (result[indexSummary].dispatchIds as ArrayList<Long>).add(order.dispatchId)
                }
            }
        }

        // sortWith is stable, so equal names keep their insertion order.
        result.sortWith(compareBy { it.name })
        return result
    }

    /**
     * Groups orders by dispatchId, each order paired with its own product lines. A null
     * centerOfDistribution becomes an empty string.
     */
    override fun summaryProductAndOrder(providerId: Long,
                                        dispatchIds: List<Long>): MutableList<DSummaryProductAndOrder> {

        var result = mutableListOf<DSummaryProductAndOrder>()
        val orders = getOrder()
            .query()
            .equal(EOrder_.providerId, providerId)
            .and()
            .`in`(EOrder_.dispatchId, dispatchIds.toLongArray())
            .build().find()

        for (order in orders) {
            // The first order seen for a dispatch decides that group's centerOfDistribution.
            val index = result.indexOfFirst { item-> item.dispatch == order.dispatchId }
            if (index == -1){
                result.add(DSummaryProductAndOrder(
                    order.dispatchId,
                    order.centerOfDistribution.orEmpty(),
                    mutableListOf(DSummaryOrder(order, productOrdersList(order.id).toMutableList()))
                ))
            }else {
                result[index].orders.add(DSummaryOrder(order, productOrdersList(order.id).toMutableList()))
            }
        }
        result.sortWith(compareBy { it.dispatch })
        return result
    }

    /**
     * Runs one query per call. Callers call it inside loops, so N orders cost N queries.
     */
    override fun productOrdersList(orderId: Long) =
        getProductOrder()
        .query()
        .equal(EProductOrder_.orderId, orderId)
        .build().find()

    /**
     * Returns one invoice line per productId. The name comes from productByStoreId when available,
     * else from the order line.
     */
    override fun dispatchInvoice(providerId: Long,
                                 dispatchId: Long,
                                 date: Date,
                                 search: String): MutableList<DDispatchInvoice> {
        val result = mutableListOf<DDispatchInvoice>()
        val orders = dispatch(providerId, dispatchId, date)

        for (order in orders) {
            productOrdersList(order.id).forEach { productOrder ->
                val index = dispatchInvoiceIndexOf(result, productOrder)
                // The search runs only when a product is first seen. A rejected product is tested
                // again on each later line with the same fields.
                if (index == -1){
                    DDispatchInvoice().apply {
                        id = productOrder.productId
                        name = productByStoreId(productOrder.productId)?.productName ?: productOrder.name
                        barcode = productOrder.barCode
                        count += productOrder.quantity
                        price = productOrder.price
                        amount += productOrder.amount
                    }.let {
                        // Kept only when the search is empty or matches its barcode, name or id
                        if (search.isNotEmpty()){
                            if (it.barcode.toLowerCase().contains(search)) result.add(it)
                            else if (it.name.toLowerCase().contains(search)) result.add(it)
                            else if (it.id.toString().toLowerCase().contains(search)) result.add(it)
                        }else if (search.isEmpty()) result.add(it)
                    }
                }else{
                    // Once kept, an entry sums every later line. Quantities 4 and 6 give count 10,
                    // and amounts add the same way.
                    result[index].count += productOrder.quantity
                    result[index].amount += productOrder.amount
                }
            }
        }

        result.sortWith(compareBy { it.name })
        return result
    }

    // Index of the last invoice for the product, or -1
    private fun dispatchInvoiceIndexOf(arrays: List<DDispatchInvoice>, productOrder: EProductOrder): Int {
        // Entries are added only when this returns -1, so ids are unique and the last match is the
        // only one.
        var index = -1
        arrays.forEachIndexed { i, dDispatch ->
            if (dDispatch.id == productOrder.productId) index = i
        }
        return index
    }

    override fun dispatchOrders(providerId: Long,
                                dispatchId: Long,
                                date: Date,
                                search: String): MutableList<DDispatchOrder>{
        val result = mutableListOf<DDispatchOrder>()
        val orders = dispatch(providerId, dispatchId, date)

        for (order in orders) {
            // A null distributorName becomes the string "null", and all such orders share one
            // group.
            val index = distributorIndexOf(result, order.distributorName.toString())
            if (index == -1){
                val dispatchOrder = DDispatchOrder(
                    distributor = order.distributorName.toString(),
                    province = order.province,
                    municpality = order.municipality,
                    orders = mutableListOf(order),
                )

                // searchOrder already returns true for an empty search, so both branches keep an
                // order exactly when it matches or no search is given.
                if (search.isNotEmpty() && searchOrder(search, order)) result.add(dispatchOrder)
                else if (search.isEmpty()) result.add(dispatchOrder)
            }else {
                if (search.isNotEmpty() && searchOrder(search, order)) (result[index].orders as ArrayList<EOrder>).add(order)
                else if (search.isEmpty()) (result[index].orders as ArrayList<EOrder>).add(order)
            }
        }

        // Summaries are built after filtering, so only kept orders add to counts.
        result.forEach { dOrder -> dOrder.orders.forEach { order ->

            productOrdersList(order.id).forEach { or ->

                val indexSummary = dispatchSummaryIndexOf(dOrder.summary, or)
                if (indexSummary == -1) {
                    val summary = DDispatchSummary(image = or.image).apply {
                        id = or.productId
                        barcode = or.barCode
                        name = or.name
                        count += or.quantity
                        product = productByStoreId(or.productId)
                    }
                    (dOrder.summary as ArrayList<DDispatchSummary>).add(summary)
                } else {
                    dOrder.summary[indexSummary].count += or.quantity
                }
            }
        }}
        return result
    }

    /**
     * Same grouping without a search, over several dispatches. The summary here also carries
     * weight.
     */
    override fun dispatchOrders(providerId: Long,
                                dispatchIds: List<Long>): MutableList<DDispatchOrder> {

        val result = mutableListOf<DDispatchOrder>()
        val orders = getOrder()
            .query()
            .equal(EOrder_.providerId, providerId)
            .and()
            .`in`(EOrder_.dispatchId, dispatchIds.toLongArray())
            .build().find()

        for (order in orders) {
            val index = distributorIndexOf(result, order.distributorName.toString())
            if (index == -1){
                result.add(DDispatchOrder(
                    distributor = order.distributorName.toString(),
                    province = order.province,
                    municpality = order.municipality,
                    orders = mutableListOf(order)
                ))
            }else {
                (result[index].orders as ArrayList<EOrder>).add(order)
            }
        }

        result.forEach { dOrder -> dOrder.orders.forEach { order ->

         productOrdersList(order.id).forEach { or ->

             val indexSummary = dispatchSummaryIndexOf(dOrder.summary, or)
             if (indexSummary == -1) {
                 val summary = DDispatchSummary(image = or.image).apply {
                     id = or.productId
                     barcode = or.barCode
                     name = or.name
                     weight = or.weight
                     count += or.quantity
                     product = productByStoreId(or.productId)
                 }
                 (dOrder.summary as ArrayList<DDispatchSummary>).add(summary)
             } else {
                 dOrder.summary[indexSummary].count += or.quantity
             }
             }
         }
        }

        return result
    }

    /**
     * All comparisons are case-insensitive. Product names are queried only when no order field
     * matches.
     */
    private fun searchOrder(search: String, order: EOrder): Boolean {

        if (search.isEmpty()) return true
        else if (order.distributorName.toString().toLowerCase().contains(search.toLowerCase()))
            return true
        else if (order.province.toLowerCase().contains(search.toLowerCase()))
            return true
        else if (order.orderId.toString().toLowerCase().contains(search.toLowerCase()))
            return true
        else if (order.municipality.toLowerCase().contains(search.toLowerCase()))
            return true
        else {
            var found = false
            // Scans every product line with no early exit once found.
            productOrdersList(order.id).forEach { productOrder ->
                if (productOrder.name.toLowerCase().contains(search.toLowerCase()))
                    found = true
            }
            return found
        }
    }


}
