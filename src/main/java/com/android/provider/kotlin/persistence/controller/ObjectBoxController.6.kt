package com.android.provider.kotlin.persistence.controller

import android.content.Context
import com.android.provider.kotlin.persistence.common.EnumAction
import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchGroup
import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchSummary
import com.android.provider.kotlin.persistence.domain.product.result.DEarnings
import com.android.provider.kotlin.persistence.entity.origin.EEarnings
import com.android.provider.kotlin.persistence.entity.origin.EEarnings_
import com.android.provider.kotlin.persistence.entity.origin.EOrder
import com.android.provider.kotlin.persistence.entity.origin.EOrderMovement
import com.android.provider.kotlin.persistence.entity.origin.EOrderMovement_
import com.android.provider.kotlin.persistence.entity.origin.EOrder_
import com.android.provider.kotlin.persistence.entity.origin.EProductOrder
import com.android.provider.kotlin.persistence.entity.origin.EProductOrderMovement
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.common.Preferences
import com.android.provider.kotlin.view.common.Utils

import io.objectbox.Box
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * Every method dereferences its box or context with !!, so all of them must be assigned before any
 * method here is called.
 */
class ObjectBoxController: IObjectBoxController {
	private var context: Context?=null
	private var orderMovementBox: Box<EOrderMovement>? = null
	private var productOrderMovementBox: Box<EProductOrderMovement>? = null
	private var providerBox: Box<EProvider>? = null
	private var orderBox: Box<EOrder>? = null
	private var earningsBox: Box<EEarnings>? = null

	/**
	 * Replaces rather than merges: every earnings row for this provider is deleted, then rebuilt
	 * from earnings.products for the range date1 to date2.
	 */
	override fun upEarnings(earnings: DEarnings, provider: EProvider, date1: Date, date2: Date) {
		val old = earningsBox!!.query()
			.equal(EEarnings_.providerId, provider.id)
			.build().find()
		earningsBox!!.remove(old)
		val array: ArrayList<EEarnings> = arrayListOf()
		earnings.products!!.forEach {
			val product = productByCode(it.fldCodeProduct)
			// Products whose code has no local match are dropped, so the stored rows can be fewer
			// than earnings.products.
			if (product!=null) {
				val movProduct = EEarnings()
				movProduct.name = it.fldSpanishName
				movProduct.start = date1
				movProduct.end = date2
				movProduct.stock = it.fldCant.toInt()
				movProduct.amount = it.fldImport
				movProduct.barCode = it.fldCodeProduct
				movProduct.product.target = product
				movProduct.provider.target = provider
				movProduct.salesPrice = product.price.toFloat()
				movProduct.costPrice = product.cost.toFloat()
				array.add(movProduct)
			}
		}
		earningsBox!!.put(array)
	}

	override fun orderMovementBy(transactionId: Int): EOrderMovement? {
		return orderMovementBox!!.query()
			.equal(EOrderMovement_.transactionId, transactionId.toLong())
			.build()
			.findFirst()
	}

	override fun orderMovement(providerId: Long, type: Int): List<EOrderMovement> {
		return orderMovementBox!!.query()
			.equal(EOrderMovement_.providerId, providerId)
			.and()
			.equal(EOrderMovement_.type, type.toLong())
			.build()
			.find()
	}

	/**
	 * Returns the count of pending movements and the sum of their amounts; no matches gives (0,
	 * 0.0).
	 */
	override fun getMovementSalesInProcess(providerId: Long): Pair<Int, Double> {
		var total = 0.0
		val movements = orderMovementBox!!.query()
			.equal(EOrderMovement_.providerId, providerId)
			.and()
			.equal(EOrderMovement_.type, EnumAction.ORDER_PENDING.v.toLong())
			.build().find()
		movements.forEach {
			total += it.amount
		}
		return Pair(movements.size,total)
	}

	override fun getMovementSalesReserve(providerId: Long): Pair<Int, Double> {
		var total = 0.0
		val movements = orderMovementBox!!.query()
			.equal(EOrderMovement_.providerId, providerId)
			.and()
			.equal(EOrderMovement_.type, EnumAction.ORDER_APPROVED.v.toLong())
			.build().find()
		movements.forEach {
			total += it.amount
		}
		return Pair(movements.size,total)
	}

	/**
	 * An order counts as out for dispatch when it has a delivery date but no confirm date.
	 */
	override fun getMovementSalesDispatch(providerId: Long): Pair<Int, Double> {
		var total = 0.0
		val orders = orderBox!!.query()
			.equal(EOrder_.providerId, providerId)
			.and()
			.isNull(EOrder_.confirmDate)
			.and()
			.notNull(EOrder_.deliveryDate)
			.build().find()
		orders.forEach {
			total += it.totalAmount
		}
		return Pair(orders.size, total)
	}

	/**
	 * Loads every product movement and filters in memory; no match gives an empty list.
	 */
	override fun productOrderMovement(id: Long): List<EProductOrderMovement> {
		val all = productOrderMovementBox!!.all
		val array: ArrayList<EProductOrderMovement> = arrayListOf()
		all.forEach {
			if (it.orderMovementId ==  id) {
				array.add(it)
			}
		}
		return array
	}

	override fun forceUpdateSite() {
		getProvider().all.forEach {
			it.siteId = Utils.SITE_ID
			providerBox!!.put(it)
		}
	}

	/**
	 * Builds one group per calendar day of delivery date, each holding that day's distinct
	 * dispatch ids. Orders without a delivery date are skipped.
	 */
	override fun dispatchGroup(providerId: Long): List<DDispatchGroup> {
		val groups = arrayListOf<DDispatchGroup>()
		val array = getOrder().query().equal(EOrder_.providerId,providerId).build().find()
		array.forEach { order ->
			order.deliveryDate?.let { date->
				val index = groupIndex(groups, date)
				if (index == -1) {
					val group = DDispatchGroup(date).also {
							dg ->
						(dg.dispatchIds as ArrayList<Long>).add(order.dispatchId)
						dg.providerId = providerId
					}
					groups.add(group)
				} else {
					val dIndex = groups[index].dispatchIds.indexOf(order.dispatchId)
					if (dIndex == -1) {
						(groups[index].dispatchIds as ArrayList<Long>).add(order.dispatchId)
					}
				}
			}
		}
		// A stored value of 0, the default, sorts days ascending; any other value sorts them
		// descending.
		if (Preferences.getIntPreference(context!!, Utils.SORT_DISPATCH, 0) == 0) {
			groups.sortWith(compareBy { it.date })
		} else {
			groups.sortWith(compareByDescending { it.date })
		}

		return groups
	}

	/**
	 * Compares by day start, so two times on the same day match. Returns -1 when no group matches.
	 */
	private fun groupIndex(arrays: List<DDispatchGroup>, date: Date): Int {
		var index = -1
		arrays.forEachIndexed { i, item ->
			val date1 = Utils.startDate(item.date!!)
			val date2 = Utils.startDate(date)
			if (date1.time == date2.time) {
				index = i
			}
		}
		return index
	}

	/**
	 * Counts the orders of this dispatch delivered at any time within the day of date.
	 */
	override fun sizeDispatchById(providerId: Long,dispatchId: Long,date: Date): Int{
		val query = getOrder().query()
		.equal(EOrder_.providerId,providerId)
		.and()
		.equal(EOrder_.dispatchId,dispatchId)
		.between(EOrder_.deliveryDate,Utils.startDate(date),Utils.endDate(date))
		.build()
		return query.count().toInt()
	}

	/**
	 * True when every order of the dispatch on that day has a confirm date, and also when there
	 * are none.
	 */
	override fun dispatchState(providerId: Long,dispatchId: Long,date: Date): Boolean {
		val orders = dispatch(providerId, dispatchId, date)
		val end = orders.size
		var filter = 0
		orders.forEach {
			if (it.confirmDate!=null) {
				filter += 1
			}
		}
		return end == filter
	}

	override fun dispatchIds(providerId: Long): List<Int> {
		val ids:ArrayList<Int> = arrayListOf()
		val query = getOrder().query()
			.equal(EOrder_.providerId, providerId)
			.build()
		query.find().forEach {
			// Keeps unconfirmed orders with a nonzero dispatch id, once each, in query order.
			if (it.confirmDate==null && it.dispatchId!=0L && ids.indexOf(it.dispatchId.toInt())==-1) {
				ids.add(it.dispatchId.toInt())
			}
		}
		return ids
	}

	override fun dispatch(providerId: Long,dispatchId: Long, date: Date): List<EOrder> {
		val start = Utils.startDate(date)
		val end = Utils.endDate(date)
		val orders = getOrder().query()
			.equal(EOrder_.providerId,providerId)
			.and()
			.equal(EOrder_.dispatchId,dispatchId)
			.between(EOrder_.deliveryDate, start, end)
			.build().find()
		return orders
	}

	/**
	 * Aggregates that day's product lines by product id, summing quantities and collecting
	 * distinct order ids.
	 */
	override fun dispatchSummary(providerId: Long, dispatchId: Long, date: Date, search: String): List<DDispatchSummary> {
		val dispatchSummary = arrayListOf<DDispatchSummary>()
		val orders = dispatch(providerId, dispatchId, date)
		orders.forEach { order ->
			productOrdersList(order.id).forEach {
				val index = dispatchSummaryIndexOf(dispatchSummary, it)
				if (index==-1) {
					val item = DDispatchSummary(image = it.image).also { s ->
						s.id = it.productId
						s.barcode = it.barCode
						s.name = it.name
						s.count += it.quantity
						s.product = productByStoreId(it.productId)
						(s.orderIds as ArrayList<Long>).add(order.orderId)
					}
					// Keep the product when the search matches its barcode, name, id, count or one of its order ids
					if (search.isNotEmpty()) {
						if (item.barcode!!.lowercase(Locale.getDefault()).contains(search.lowercase(Locale.getDefault())) ||
							item.name!!.lowercase(Locale.getDefault())
								.contains(search.lowercase(Locale.getDefault())) ||
							item.id.toString().lowercase(Locale.getDefault())
								.contains(search.lowercase(Locale.getDefault())) ||
							item.count.toString().lowercase(Locale.getDefault())
								.contains(search.lowercase(Locale.getDefault())) ||
							searchOrder(item.orderIds, search)
						) {
							dispatchSummary.add(item)
						}
					}
					if (search.isEmpty()) {
						dispatchSummary.add(item)
					}
				} else {
					// Later lines for an already listed product only add to its count and order
					// ids; the search is not applied to them again.
					dispatchSummary[index].count += it.quantity
					val dIndex = dispatchSummary[index].orderIds.indexOf(order.orderId)
					if (dIndex == -1) {
						(dispatchSummary[index].orderIds as ArrayList<Long>).add(order.orderId)
					}
				}
			}
		}
		// Sorted by name; compareBy puts a null name first.
		dispatchSummary.sortWith ( compareBy { it.name } )
		return dispatchSummary
	}

	/**
	 * Matches against the ids joined with ", ", so a search of "5" matches the list [15, 20].
	 */
	private fun searchOrder(arrays: List<Long>, search: String): Boolean {
		val string = arrays.joinToString(separator = ", ")
		return string.contains(search)
	}

	private fun dispatchSummaryIndexOf(arrays: List<DDispatchSummary>, productOrder: EProductOrder): Int {
		var index = -1
		arrays.forEachIndexed { i, item ->
			if (item.id == productOrder.productId) {
				index = i
			}
		}
		return index
	}
}
