/*
 * Converts GraphQL order results into DOrders and stores them in ObjectBox on a background thread,
 * then reports back through a callback. doInBackground picks a path from action. 0 inserts new
 * orders with their products or updates the stored ones. Any other value only refreshes a few
 * state fields on orders already stored. Both paths start with transformGraphQLForOrder, which
 * also fills total, the denominator shown by onProgressUpdate. When the work ends, onPostExecute
 * passes a map with success and message keys to the callback.
 */
package com.android.provider.kotlin.logic.sync

import android.content.Context
import android.os.AsyncTask

import com.android.provider.kotlin.DispatchQuery
import com.android.provider.kotlin.DispatchStateQuery
import com.android.provider.kotlin.RetrieveOrdersQuery
import com.android.provider.kotlin.persistence.domain.DDDeliveryAddress
import com.android.provider.kotlin.persistence.domain.DOrders
import com.android.provider.kotlin.persistence.domain.DStatus
import com.android.provider.kotlin.persistence.domain.Products
import com.android.provider.kotlin.persistence.entity.origin.EOrder
import com.android.provider.kotlin.persistence.entity.origin.EProductOrder
import com.android.provider.kotlin.persistence.entity.origin.EProductOrder_
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.widget.ProgressBarDialog
import com.google.gson.Gson

import java.util.Date

/**
 * An AsyncTask with no parameters that reports integer progress and returns a Boolean. box is
 * dereferenced with !! in both paths, so it must be non-null by the time doInBackground runs.
 * Elements of orders whose runtime type matches none of the handled query types are dropped during
 * conversion.
 */
class DispatchTask(private val context: Context,
                   private val progressBar: ProgressBarDialog?,
                   private val box: IObjectBoxController?,
                   callback: (response: HashMap<String, Any?>) -> Unit,
                   private val provider: EProvider,
                   private val orders: List<Any>,
                   private val action: Int) : AsyncTask<Void, Int, Boolean>() {

    /**
     * Incremented once per element of orders before its type is checked, so it can exceed the
     * number of converted orders. For example, three inputs of which one has an unknown type give
     * total 3 but only two orders, and the last progress reads "2 de 3".
     */
    private var total: Int = 0
    private val call: (response: HashMap<String, Any?>) -> Unit = callback

    /**
     * Receives the count passed to publishProgress in insertOrUpdate. Any exception from the
     * dialog is swallowed, so a failed subtitle update does not stop the sync, and a null
     * progressBar simply shows nothing.
     */
    override fun onProgressUpdate(vararg values: Int?) {
        val message = "Órdenes: ${values[0]} de  $total"
        try {
            progressBar?.setProgressSubTitle(message)
        } catch (e: Exception) {
        }
    }

    /**
     * Dispatches on the runtime type of each element. DispatchQuery.Sync and
     * RetrieveOrdersQuery.Orders_by_provider fill the same full set of fields, including products.
     * DispatchStateQuery.Orders_by_provider fills only identifiers, confirm date, center, buying
     * date and sales order number.
     */
    private fun transformGraphQLForOrder(): List<DOrders> {
        val list = mutableListOf<DOrders>()
        orders.forEach {
            total++
            val data = DOrders()
            if (it is DispatchQuery.Sync) {
                // A null orderId or providerId throws through !!, which aborts the whole task. A
                // null dispatchId becomes 0.
                data.orderId = it.orderId!!.toLong()
                data.dispatchId = it.dispatchId?.toLong() ?: 0
                // These casts throw ClassCastException if the query returns a non-Date object for
                // a date field. A null stays null.
                data.dateDeliveryProvider = it.dateDeliveryProvider as Date?
                data.dateConfirmProvider = it.dateConfirmProvider as Date?
                data.dateApproval = it.dateApproval as Date?
                data.deliveryAddress = DDDeliveryAddress(provinceName = it.deliveryAddress?.province?.provinceName as String, municipality = it.deliveryAddress?.municipality as String)
                // A null status id throws through !!. A null message, province or municipality
                // also fails, because each is cast to the non-null String.
                data.status = DStatus(id = it.status?.iD!!.toLong(), message = it.status?.message as String)
                data.centerOfDistribution = it.center_of_distribution?.name
                // When the provider hides prices, the order total is stored as 0.0 whatever the
                // response says.
                data.totalImport = if (provider.showPrice) it.totalImport as Double else 0.0
                data.providerId = it.providerId!!.toLong()
                data.dateBuying = it.date_buying as Date?
                data.salesOrderNumber = it.transaction_info?.sales_order_number
                (data.products as ArrayList<Products>).addAll(products(it.products!!))
                list.add(data)
            } else if (it is RetrieveOrdersQuery.Orders_by_provider) {
                data.orderId = it.orderId!!.toLong()
                data.dispatchId = it.dispatchId?.toLong() ?: 0
                data.dateDeliveryProvider = it.dateDeliveryProvider as Date?
                data.dateConfirmProvider = it.dateConfirmProvider as Date?
                data.dateApproval = it.dateApproval as Date?
                data.deliveryAddress = DDDeliveryAddress(provinceName = it.deliveryAddress?.province?.provinceName as String, municipality = it.deliveryAddress?.municipality as String)
                data.status = DStatus(id = it.status?.iD!!.toLong(), message = it.status?.message as String)
                data.centerOfDistribution = it.center_of_distribution?.name
                data.totalImport = if (provider.showPrice) it.totalImport as Double else 0.0
                data.providerId = it.providerId!!.toLong()
                data.dateBuying = it.date_buying as Date?
                data.salesOrderNumber = it.transaction_info?.sales_order_number
                (data.products as ArrayList<Products>).addAll(products(it.products!!))
                list.add(data)
            } else if (it is DispatchStateQuery.Orders_by_provider) {
                // This branch sets no products, address, status or total. Its output is meant only
                // for updateStateOrders, which reads just the fields set here.
                data.orderId = it.orderId!!.toLong()
                data.dispatchId = it.dispatchId?.toLong() ?: 0
                data.dateConfirmProvider = it.dateConfirmProvider as Date?
                data.providerId = it.providerId!!.toLong()
                data.centerOfDistribution = it.center_of_distribution?.name
                data.dateBuying = it.date_buying as Date?
                data.salesOrderNumber = it.transaction_info?.sales_order_number
                list.add(data)
            }
        }
        return list
    }

    /**
     * Builds one Products per list element. Elements of an unrecognized type still add a Products
     * with default values.
     */
    private fun products(list: List<Any?>): List<Products> {
        val products = mutableListOf<Products>()
        list.forEach {
            val product = Products()
            if (it is DispatchQuery.Product) {
                product.id = it.iD!!.toLong()
                product.barCode = it.barCode as String
                product.productName = it.productName as String
                product.quantity = it.quantity as Int
                product.price = if (provider.showPrice) it.price as Double else 0.0
                // Any non-zero combo value counts as true. For example, 2 gives true and 0 gives
                // false, while a null combo throws on the Int cast.
                product.combo = !((it.combo as Int) == 0)
                // A missing weight is stored as 0.0 rather than failing.
                product.weight = it.weight ?: 0.0
                // distributor must be present: a null distributor throws through !!, and a null
                // name fails the String cast.
                product.distributor = it.distributor!!.name as String
                product.image = it.image as String
            } else if (it is RetrieveOrdersQuery.Product) {
                product.id = it.iD!!.toLong()
                product.barCode = it.barCode as String
                product.productName = it.productName as String
                product.quantity = it.quantity as Int
                product.price = if (provider.showPrice) it.price as Double else 0.0
                product.combo = !((it.combo as Int) == 0)
                product.weight = it.weight ?: 0.0
                product.distributor = it.distributor!!.name as String
                product.image = it.image as String
            }
            // Added outside the type checks, so the result always has the same size as the input
            // list.
            products.add(product)
        }
        return products
    }

    /**
     * Runs on the worker thread. It returns true whenever the chosen path finishes without
     * throwing.
     */
    override fun doInBackground(vararg p0: Void?): Boolean {
        // 0 selects the full insert or update path. Every other value selects the state-only
        // update.
        if (action == 0) {
            insertOrUpdate()
        } else {
            updateStateOrders()
        }
        return true
    }

    /**
     * Looks up each order by this task's provider id plus the converted dispatchId and orderId.
     * Orders not found in the store are skipped, so this path never inserts anything and publishes
     * no progress.
     */
    private fun updateStateOrders() {
        val dataList = transformGraphQLForOrder()
        val eOrdersData = mutableListOf<EOrder>()
        dataList.forEach {
            val data = box!!.getOrder(providerId = provider.id, dispatchId = it.dispatchId, orderId = it.orderId.toLong())
            data?.apply {
                orderId = it.orderId.toLong()
                dispatchId = it.dispatchId
                confirmDate = it.dateConfirmProvider
                centerOfDistribution = it.centerOfDistribution
                salesOrderNumber = it.salesOrderNumber
                dateBuying = it.dateBuying
                eOrdersData.add(this)
            }
        }

        // Writes all changed orders in one put, and skips the store call when nothing matched.
        if (eOrdersData.isNotEmpty()) {
            box!!.order.put(eOrdersData)
        }
    }

    private fun insertOrUpdate() {
        val dataList = transformGraphQLForOrder()
        // Starts at 1, so the first publishProgress reports 1 rather than 0.
        var count = 1
        dataList.forEach {
            // The same lookup key as updateStateOrders. A null result means the order is new.
            val data = box!!.getOrder(providerId = provider.id, dispatchId = it.dispatchId, orderId = it.orderId.toLong())
            //Insertar orden
            if (data == null) {
                Logger.e("Insertar Order ID: {${it.orderId}}  - Dispatch ID: {${it.dispatchId}}")
                Logger.e(Gson().toJson(it))
                // distributorName comes from the first product, so an order with an empty product
                // list throws IndexOutOfBoundsException here. A null status id also throws through
                // !!.
                val eOrder = EOrder(
                    orderId = it.orderId.toLong(),
                    dispatchId = it.dispatchId,
                    deliveryDate = it.dateDeliveryProvider,
                    confirmDate = it.dateConfirmProvider,
                    approvalDate = it.dateApproval,
                    province = it.deliveryAddress?.provinceName as String,
                    municipality = it.deliveryAddress?.municipality as String,
                    status = it.status?.id?.toInt()!!,
                    totalAmount = if (provider.showPrice) it.totalImport else 0.0,
                    providerId = provider.id,
                    distributorName = it.products[0].distributor,
                    centerOfDistribution = it.centerOfDistribution,
                    salesOrderNumber = it.salesOrderNumber,
                    dateBuying = it.dateBuying
                )
                // The id returned by put becomes the foreign key of every product, so the order
                // has to be stored before its products are built.
                val orderId = box.order.put(eOrder)

                //Insertar productos de la orden
                val productList = mutableListOf<EProductOrder>()
                // amount is quantity times price, for example 3 × 2.5 = 7.5. Both amount and price
                // are 0.0 when the provider hides prices.
                it.products.forEach { product ->
                    val eProduct = EProductOrder(
                        name = product.productName,
                        barCode = product.barCode,
                        quantity = product.quantity,
                        price = if (provider.showPrice) product.price else 0.0,
                        amount = if (provider.showPrice) (product.quantity * product.price) else 0.0,
                        productId = product.id.toLong(),
                        combo = product.combo,
                        orderId = orderId,
                        distributorName = product.distributor,
                        weight = product.weight,
                        image = product.image
                    )
                    productList.add(eProduct)
                    Logger.e("Insertar Product ID: ${product.id}")
                }
                // Stores all products of the new order in a single batch.
                box.productOrder.put(productList)
            }
            //Actualizar orden y producto de la orden
            else {
                // Overwrites the fields of the stored entity but keeps its entity id, so the
                // following put updates that row instead of adding a new one.
                data.apply {
                    orderId = it.orderId.toLong()
                    dispatchId = it.dispatchId
                    deliveryDate = it.dateDeliveryProvider
                    confirmDate = it.dateConfirmProvider
                    approvalDate = it.dateApproval
                    province = it.deliveryAddress?.provinceName as String
                    municipality = it.deliveryAddress?.municipality as String
                    status = it.status?.id?.toInt()!!
                    totalAmount = if (provider.showPrice) it.totalImport else 0.0
                    providerId = provider.id
                    distributorName = it.products[0].distributor
                    centerOfDistribution = it.centerOfDistribution
                    salesOrderNumber = it.salesOrderNumber
                    dateBuying = it.dateBuying
                }

                // Returns the id of the existing entity, which links any product created below to
                // the same order.
                val orderId = box.order.put(data)
                Logger.e("Actualizar Order ID: {${it.orderId}}  - Dispatch ID: {${it.dispatchId}}")

                val productList = mutableListOf<EProductOrder>()
                // Matches each incoming product to a stored one by productId and the stored
                // order's id. A match is updated in place, and no match creates a new product.
                // Stored products missing from the response are left as they are.
                it.products.forEach { product ->
                    val eProduct = box.productOrder.query()
                        .equal(EProductOrder_.productId, product.id.toLong())
                        .and()
                        .equal(EProductOrder_.orderId, data.id)
                        .build()
                        .findFirst()
                    eProduct?.apply {
                        name = product.productName
                        barCode = product.barCode
                        quantity = product.quantity
                        price = if (provider.showPrice) product.price else 0.0
                        amount = if (provider.showPrice) (product.quantity * product.price) else 0.0
                        productId = product.id.toLong()
                        combo = product.combo
                        weight = product.weight
                        distributorName = product.distributor
                        productList.add(this)
                        Logger.e("Actualizar Product ID: ${product.id}")
                    }
                            ?: run {
                                // A product that is new to an existing order, linked through the
                                // id returned by the order put.
                                EProductOrder(
                                    name = product.productName,
                                    barCode = product.barCode,
                                    quantity = product.quantity,
                                    price = if (provider.showPrice) product.price else 0.0,
                                    amount = if (provider.showPrice) (product.quantity * product.price) else 0.0,
                                    productId = product.id.toLong(),
                                    combo = product.combo,
                                    orderId = orderId,
                                    distributorName = product.distributor,
                                    weight = product.weight,
                                    image = product.image
                                ).let {
                                    productList.add(it)
                                    Logger.e("Insertar Product ID: ${product.id}")
                                }
                            }
                }
                // Stores updated and new products together in one batch.
                box.productOrder.put(productList)
            }

            // Reported after every order, whether it was inserted or updated. The UI then shows
            // the running count against total.
            publishProgress(count)
            count++
        }
    }

    /**
     * Runs on the UI thread after doInBackground. result is dereferenced with !!, and the callback
     * receives the map with the success flag and a fixed message.
     */
    override fun onPostExecute(result: Boolean?) {
        super.onPostExecute(result)
        val hashMap = HashMap<String, Any?>()
        hashMap["success"] = result!!
        hashMap["message"] = "Dispatch sync"
        call(hashMap)
    }

}
