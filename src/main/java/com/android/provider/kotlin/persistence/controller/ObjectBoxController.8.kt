package com.android.provider.kotlin.persistence.controller

import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchOrder
import com.android.provider.kotlin.persistence.domain.product.DConservationKind
import com.android.provider.kotlin.persistence.domain.product.DReplenish
import com.android.provider.kotlin.persistence.entity.origin.EConservations
import com.android.provider.kotlin.persistence.entity.origin.EOrder
import com.android.provider.kotlin.persistence.entity.origin.EOrder_
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.persistence.entity.origin.EProduct_
import com.android.provider.kotlin.persistence.entity.origin.EProvince
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.common.Logger
import io.objectbox.Box
import java.util.Date

class ObjectBoxController : IObjectBoxController {

    /**
     * Both boxes must be assigned before the replenish and conservation methods run, or the !!
     * calls throw.
     */
    private var productBox: Box<EProduct>? = null
    private var conservationBox: Box<EConservations>? = null

    // Index of the last order whose distributor matches, or -1
    private fun distributorIndexOf(arrays: List<DDispatchOrder>, string: String): Int {
        var location = -1
        arrays.forEachIndexed { index, element ->
            if (element.distributor == string) {
                location = index
            }
        }
        return location
    }

    override fun closeDispatch(providerId: Long, dispatchId: Long, date: Date) {///Confirmar las ordenes y no la despachada
        dispatch(providerId, dispatchId, date).forEach {
            // Uses the current time, not the date passed in, which only selects the orders.
            it.confirmDate = Date()
            getOrder().put(it)
        }
    }

    override fun removerDispatch(providerId: Long, dispatchId: Long, date: Date) {
        dispatch(providerId, dispatchId, date).forEach { order ->
            productOrdersList(order.id).forEach { getProductOrder().remove(it) }
            getOrder().remove(order)
        }
    }

    override fun getOrder(providerId: Long, dispatchId: Long, orderId: Long): EOrder? {
        return getOrder().query()
            .equal(EOrder_.providerId, providerId)
            .and()
            .equal(EOrder_.dispatchId, dispatchId)
            .and()
            .equal(EOrder_.orderId, orderId)
            .build().findFirst()
    }

    override fun dispatchIsEmpty(): Boolean {
        return getOrder().all.isEmpty()
    }

    override fun dispatchIsEmpty(providerId: Long): Boolean {
        return getOrder().query()
            .equal(EOrder_.providerId, providerId)
            .build().find().isEmpty()
    }

    /**
     * Clears orders and product orders for every provider.
     */
    override fun deleteAllDispatch() {
        getOrder().removeAll()
        getProductOrder().removeAll()
    }

    /**
     * Counts how many complete sets of modules the current stock can build. A module whose product
     * is not found counts as stock 0. For example, modules needing 2 of A (stock 5) and 1 of B
     * (stock 3) leave 3/2, then 1/1, then A falls short, so the result is 2.
     */
    override fun combinationCountModule(p: EProduct): Int {
        val stockProductModule = arrayListOf<Int>()
        for (module in p.modules) {
            val product = productByStoreId(module.prodId!!)
            if (product != null) {
                stockProductModule.add(product.stock)
            } else {
                stockProductModule.add(0)
            }
        }
        var cantCombination = 0
        var ciclo = true

        while (ciclo) {
            var contCombination = 0
            for (moduleIndex in p.modules.indices) {
                val rest = stockProductModule[moduleIndex] - p.modules[moduleIndex].productQty.toInt()
                if (rest >= 0) {//Si el resultado es mayor o igual que cero es valido
                    stockProductModule[moduleIndex] -= p.modules[moduleIndex].productQty.toInt()
                    contCombination++
                } else {//Si no se restan las unidades restantes y se cumple el ciclo
                    stockProductModule[moduleIndex] = 0
                    contCombination--
                }

            }// se termina de calcular una combinacion

            if (contCombination == p.modules.size) {
                cantCombination += 1//Se completo una combinacion valida
            } else {
                ciclo = false
            }
        }//Terminar el while

        return cantCombination
    }

    override fun upOrderStatus(orderId: Long, status: Long) {
        val list = getOrder().query().equal(EOrder_.orderId, orderId).build().find()
        Logger.e("upOrderStatus: " + list.size)
        list.forEach{entity ->
            when(status){
                // Status 2 deletes the order instead of storing the status, for every order with
                // this orderId, whatever its provider or dispatch.
                2L->{
                    getOrder().remove(entity)
                }
                else->{
                    entity.status = status.toInt()
                    getOrder().put(entity)
                }
            }
        }
    }

    override fun dispatchOpened(ids: List<Long>, providerId: Long, date: Date): MutableList<Long> {
        val listId = arrayListOf<Long>()
        ids.forEach {
            if (!dispatchState(providerId, it, date)) {
                listId.add(it)
            }
        }
        return listId
    }

    override fun provinceAll(): List<EProvince> {
        val longs = longArrayOf(1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L, 9L, 10L, 11L, 12L, 13L, 14L, 4272L, 4273L)
        return getProvince().get(longs)
    }

    override fun replenishManual(primaryKey:Long,totalStock:Int, openedDispatch: Int, paymentPending:Int,pending:Int,reserved: Int, declined: Int, availableQuantityUpdated:Int){
        // Looked up by primary key, unlike the other replenish methods, which match on storeId.
        val res=getProduct().get(primaryKey)
        res.totalStock=totalStock
        res.dispatch=openedDispatch
        res.paymentPending=paymentPending
        res.process=pending
        res.reserve=reserved
        res.declined=declined
        res.stock=availableQuantityUpdated
        getProduct().put(res)
    }

    override fun disableReplenishAutomatic(replenish: DReplenish){
        // No product with that storeId means nothing is written.
        val product = productBox!!.query().equal(EProduct_.storeId, replenish.idProduct!!.toLong()).build().findFirst()
        if( product!=null){
            // Stock keeps its current value when the replenish carries none, but totalStock is
            // overwritten with null, and defaultReplenish becomes false, when their values are
            // missing.
            product.stock = replenish.product?.stock?:product.stock
            product.totalStock = replenish.product?.replacementData?.totalStock
            product.defaultReplenish = replenish.product?.replacementData?.replenishAutomatic ?: false

            productBox!!.put(product)
        }
    }


    override fun enableReplenishAutomatic(replenish: DReplenish, productId:Long){
        val product = productBox!!.query().equal(EProduct_.storeId, productId).build().findFirst()

        if( product!=null){

            // The replenishment already happened, so its counters are copied as they are.
            if( replenish.replenishment?.replenishedInfo!=null && replenish.replenishment.replacement ){

                product.stock=replenish.replenishment.replenishedInfo.availableQuantityUpdated
                product.declined=replenish.replenishment.replenishedInfo.declined
                product.paymentPending=replenish.replenishment.replenishedInfo.paymentPending
                product.process=replenish.replenishment.replenishedInfo.pending
                product.reserve=replenish.replenishment.replenishedInfo.reserved
                product.dispatch=replenish.replenishment.replenishedInfo.openedDispatch
                product.totalStock=replenish.replenishment.replenishedInfo.totalStock
                product.defaultReplenish = replenish.product?.replacementData?.replenishAutomatic ?: false


                Logger.e("Save Replenish Automatic - ya tenia reposicion")
            }else {

                // With no replenishment info and no replacementData, the product is put back
                // unchanged.
                if(replenish.product?.replacementData!=null) {

                    product.stock = replenish.product?.stock!!

                   if(replenish.product?.replacementData?.replenishAutomatic!=null&&replenish.product?.replacementData?.replenishAutomatic==false) {
                       product.defaultReplenish = false
                       product.totalStock = replenish.product?.replacementData?.totalStock
                   }else if(replenish.product?.replacementData?.totalStock==null) {
                       product.defaultReplenish = replenish.product?.replacementData?.replenishAutomatic?:false
                       product.totalStock =null
                   }

                    // These counters feed the total computed below, so they must be set first.
                    if(replenish.replenishment?.replenishedInfo!=null) {
                            product.stock = replenish.replenishment?.replenishedInfo?.availableQuantityUpdated!!.toInt()
                            product.declined = replenish.replenishment?.replenishedInfo?.declined!!.toInt()
                            product.paymentPending = replenish.replenishment?.replenishedInfo?.paymentPending!!.toInt()
                            product.process = replenish.replenishment?.replenishedInfo?.pending!!.toInt()
                            product.reserve = replenish.replenishment?.replenishedInfo?.reserved!!.toInt()
                            product.dispatch = replenish.replenishment?.replenishedInfo?.openedDispatch!!.toInt()
                    }
                    // totalStock is rebuilt as stock plus every held quantity. For example, stock
                    // 10, declined 1, paymentPending 2, process 3, reserve 4 and dispatch 5 give
                    // 25.
                    val dependences = product.declined + product.paymentPending + product.process
                    val dependences1 = product.reserve + product.dispatch
                    product.totalStock = product.stock+dependences+dependences1

                    Logger.e("No tenia reposicion hay que hacer los calculos")
                }
            }
            productBox!!.put(product)
        }
    }


    override fun addConservationKind(p: List<DConservationKind>) {
        for (u in p) {
            conservationBox!!.put(EConservations(u.id,u.name))
        }
    }

    override fun conservationKinds(): List<EConservations> {
        return conservationBox!!.all

    }
}
