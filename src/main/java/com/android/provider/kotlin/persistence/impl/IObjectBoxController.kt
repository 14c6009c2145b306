/*
 * Declares the operations an ObjectBox-backed store has to offer, without giving any bodies. Every
 * member is abstract, so a class implementing this interface, and through it IObjectBoxBoxes, must
 * supply all of them. Most members take a providerId Long and return E-prefixed entities, Int
 * counts or Pair<Int, Double> values. Several members accept D-prefixed domain objects such as
 * DEarnings, DSales, DReplenish and DLogChange as input. The dispatch members return D-prefixed
 * types and take a provider id, a dispatch id and a Date.
 */
package com.android.provider.kotlin.persistence.impl

import android.content.Context

import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchGroup
import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchInvoice
import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchOrder
import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchSummary
import com.android.provider.kotlin.persistence.domain.dispatch.DSummaryProductAndOrder
import com.android.provider.kotlin.persistence.domain.product.DConservationKind
import com.android.provider.kotlin.persistence.domain.product.DReplenish
import com.android.provider.kotlin.persistence.domain.product.result.DEarnings
import com.android.provider.kotlin.persistence.domain.product.result.DSales
import com.android.provider.kotlin.persistence.domain.product.result.log.DLogChange
import com.android.provider.kotlin.persistence.domain.product.result.log.DProductLogChange
import com.android.provider.kotlin.persistence.entity.log.ELogAlternativeCategory
import com.android.provider.kotlin.persistence.entity.log.ELogChange
import com.android.provider.kotlin.persistence.entity.log.ELogDistributor
import com.android.provider.kotlin.persistence.entity.log.ELogImage
import com.android.provider.kotlin.persistence.entity.log.ELogModule
import com.android.provider.kotlin.persistence.entity.log.ELogOpportunity
import com.android.provider.kotlin.persistence.entity.log.ELogProduct
import com.android.provider.kotlin.persistence.entity.log.ELogResource
import com.android.provider.kotlin.persistence.entity.origin.EAlternativeCategory
import com.android.provider.kotlin.persistence.entity.origin.ECategory
import com.android.provider.kotlin.persistence.entity.origin.EConservations
import com.android.provider.kotlin.persistence.entity.origin.EDistributor
import com.android.provider.kotlin.persistence.entity.origin.EDistributorChildren
import com.android.provider.kotlin.persistence.entity.origin.EEarnings
import com.android.provider.kotlin.persistence.entity.origin.EImage
import com.android.provider.kotlin.persistence.entity.origin.EModule
import com.android.provider.kotlin.persistence.entity.origin.EOpportunity
import com.android.provider.kotlin.persistence.entity.origin.EOrder
import com.android.provider.kotlin.persistence.entity.origin.EOrderMovement
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.persistence.entity.origin.EProductOrder
import com.android.provider.kotlin.persistence.entity.origin.EProductOrderMovement
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.persistence.entity.origin.EProviderChildren
import com.android.provider.kotlin.persistence.entity.origin.EProvince
import com.android.provider.kotlin.persistence.entity.origin.EResource
import com.android.provider.kotlin.persistence.entity.origin.ESale
import com.android.provider.kotlin.persistence.entity.origin.ESite
import com.android.provider.kotlin.persistence.entity.origin.EUserInfo

import io.objectbox.Box
import io.objectbox.BoxStore

import java.util.ArrayList
import java.util.Date
import java.util.HashMap

import kotlin.Pair

interface IObjectBoxController : IObjectBoxBoxes {
    /**
     * Hands out the BoxStore itself, so anything a caller does through it happens outside the
     * members declared here.
     */
    fun box(): BoxStore

    fun switchSession(email: String)
    fun switchSite(id: Int, providerId: Long)
    /**
     * The result is nullable, so callers must handle null before using it. This matters wherever a
     * non-null EProvider is needed, as upEarnings and upSalesSummary require.
     */
    fun session(): EProvider?
    fun myProviders(providerId: Long): List<EProviderChildren>
    fun myDistributors(providerId: Long): List<EDistributorChildren>
    fun rootCategories(): List<ECategory>
    /**
     * Returns EUserInfo?, so a provider id with no matching record can yield null, and the Kotlin
     * type forces callers to check for it.
     */
    fun myUserInfo(providerId: Long): EUserInfo?
    fun getAccountsIds(): List<Long>
    fun children(categoryId: Long): List<ECategory>
    fun haveChildren(categoryId: Long): Boolean
    fun simpleProducts(providerId: Long): List<EProduct>
    fun productByStoreId(storeId: Long): EProduct?
    fun combos(providerId: Long): List<EProduct>
    /**
     * Accepts a nullable product id, so an implementation must decide what a null argument yields.
     * The result is a Float, while the amounts on EUserInfo are Double.
     */
    fun validateComboPrice(productId: Long?): Float
    fun resetPendingAndReserved(providerId: Long, arrays: List<Long>)
    /**
     * This overload takes no provider id at all; the form further down,
     * dispatchIsEmpty(providerId), takes one.
     */
    fun dispatchIsEmpty(): Boolean
    fun groupProducts(providerId: Long): List<EProduct>
    fun combinationCountModule(product: EProduct): Int
    fun productsForCombo(providerId: Long, productId: Long, modules: List<Long>): List<EProduct>
    fun productByCodeAndName(code: String, name: String, providerId: Long): EProduct?

    fun earnings(providerId: Long, date1: Date, date2: Date): List<EEarnings>
    /**
     * Takes a non-null EProvider. date1 and date2 share a type, so passing them in the wrong order
     * still compiles; earnings and salesSummary take the same Date pair.
     */
    fun upEarnings(earnings: DEarnings, provider: EProvider, date1: Date, date2: Date)
    fun inventoryAll(providerId: Long): List<EProduct>
    fun inventoryPublic(providerId: Long): List<EProduct>
    fun inventoryDisable(providerId: Long): List<EProduct>
    fun inventoryMin(providerId: Long): List<EProduct>
    fun inventorySoldOut(providerId: Long): List<EProduct>
    fun inventoryReview(providerId: Long): List<EProduct>
    fun inventoryOnlyCombo(providerId: Long): List<EProduct>
    fun onlyForCombo(providerId: Long): List<EProduct>
    fun inventoryReserve(providerId: Long): List<EProduct>
    fun inventoryProcess(providerId: Long): List<EProduct>
    fun inventoryDispatch(providerId: Long): List<EProduct>

    fun salesAll(providerId: Long): List<EProduct>
    fun salesPublic(providerId: Long): List<EProduct>
    fun salesDisable(providerId: Long): List<EProduct>
    fun salesSoldOut(providerId: Long): List<EProduct>
    fun salesReview(providerId: Long): List<EProduct>
    fun salesReserve(providerId: Long): List<EProduct>
    fun salesProcess(providerId: Long): List<EProduct>
    fun salesDispatch(providerId: Long): List<EProduct>

    fun getInventory(providerId: Long): Int
    fun getSales(providerId: Long): Int

    fun getPublicInventory(providerId: Long): Int
    fun getPublicSales(providerId: Long): Int

    fun getMovementInvReserve(providerId: Long): Int
    /**
     * Returns two values at once, an Int as first and a Double as second. The inventory
     * counterpart, getMovementInvReserve, returns only the Int.
     */
    fun getMovementSalesReserve(providerId: Long): Pair<Int, Double>

    fun getMovementInvInProcess(providerId: Long): Int
    fun getMovementSalesInProcess(providerId: Long): Pair<Int, Double>

    fun getMovementInvDispatch(providerId: Long): Int
    fun getMovementSalesDispatch(providerId: Long): Pair<Int, Double>


    fun getOffers(providerId: Long): Int

    fun getDisableInventory(providerId: Long): Int
    fun getDisableSales(providerId: Long): Int

    fun getSoldOutSales(providerId: Long): Int

    fun getSolOutInventory(providerId: Long): Int

    fun getReviewInventory(providerId: Long): Int
    fun getReviewSales(providerId: Long): Int

    fun getSoloComboInventory(providerId: Long): Int
    fun getMinimumInventory(providerId: Long): Int

    fun getUpload(providerId: Long): Int
    fun disableReplenishAutomatic(replenish: DReplenish)
    fun enableReplenishAutomatic(replenish: DReplenish, productId: Long)
    /**
     * The seven quantities after primaryKey are all positional Ints, so swapping two of them still
     * compiles. Named arguments at call sites keep the order visible, e.g.
     * replenishManual(primaryKey = id, totalStock = 10, openedDispatch = 0, ...).
     */
    fun replenishManual(primaryKey: Long, totalStock: Int, openedDispatch: Int, paymentPending: Int, pending: Int, reserved: Int, declined: Int, availableQuantityUpdated: Int)
    fun pendingLogs(providerId: Long): List<ELogChange>
    /**
     * The result is nullable, so a product may come back with no EImage; mainLogImage has the same
     * shape for ELogProduct.
     */
    fun mainImage(product: EProduct): EImage?

    fun conservationKinds(): List<EConservations>
    fun addConservationKind(kinds: List<DConservationKind>)

    fun removeDistributions(providerId: Long, arrays: List<Long>)
    fun removeGalleries(providerId: Long, arrays: List<Long>)
    fun removeResources(providerId: Long, arrays: List<Long>)
    fun removeAlternativeCategory(providerId: Long, arrays: List<Long>)
    fun removeModules(providerId: Long, arrays: List<Long>)
    fun removeOpportunities(providerId: Long, arrays: List<Long>)
    /**
     * Takes ids as ArrayList<Int> rather than the Long ids used elsewhere, and returns a mutable
     * ArrayList. productsSoldOut uses the same shapes.
     */
    fun products(ids: ArrayList<Int>): ArrayList<EProduct>
    fun provinceAll(): List<EProvince>
    fun productsSoldOut(ids: ArrayList<Int>): ArrayList<EProduct>
    /**
     * Both the ancestor id and the result are nullable, so null is a legal argument and callers
     * must still check the returned category.
     */
    fun getCategoryByAncestor(ancestorId: Long?): ECategory?
    fun productLog(productId: Long): ELogProduct?
    fun mainLogImage(product: ELogProduct): ELogImage?
    fun productByCode(code: String): EProduct?
    fun productByCode(code: String, providerId: Long): EProduct?
    fun isPendingProduct(providerId: Long, productId:Long): Boolean
    fun upSalesSummary(list: List<DSales>, provider: EProvider)
    fun salesSummary(providerId: Long, date1:Date, date2:Date): List<ESale>
    fun closedSession(): Boolean
    fun resetSession()
    fun forceUpdateSite()
    fun productOrdersList(orderId: Long): List<EProductOrder>
    fun addHistoryLogChange(data: DLogChange, provider: EProvider)
    /**
     * logs is overloaded: this form takes only providerId, while the next one also takes
     * productId.
     */
    fun logs(providerId: Long): List<ELogChange>
    fun logs(providerId: Long, productId: Long): List<ELogChange>
    /**
     * Returns MutableList, so a caller may change the list it receives; the other list queries
     * here return read-only List.
     */
    fun historyLogChangeByProduct(productId: Long, from: Date, to: Date): MutableList<ELogChange>
    fun productOrderMovement(id: Long): List<EProductOrderMovement>
    fun orderMovement(providerId: Long, type: Int): List<EOrderMovement>

    fun isLogChangeByProduct(productId: Long, providerId: Long): Boolean
    fun deleteAllDispatch()
    /**
     * Needs an Android Context besides the data, so only code that holds a Context can call it.
     */
    fun insertOrUpdateLogChange(item: DProductLogChange, context: Context)
    fun dispatchGroup(providerId: Long): List<DDispatchGroup>
    fun dispatchIsEmpty(providerId: Long): Boolean
    fun dispatchInvoice(providerId: Long, dispatchId: Long, date: Date, search: String): List<DDispatchInvoice>
    fun dispatchSummary(providerId: Long, dispatchId: Long, date: Date, search: String): List<DDispatchSummary>
    fun dispatch(providerId: Long, dispatchId: Long, date: Date): List<EOrder>
    /**
     * dispatchOrders is overloaded. This form takes one dispatch id, a date and a search String.
     * The form below takes a List<Long> of dispatch ids and neither a date nor a search text.
     */
    fun dispatchOrders(providerId: Long, dispatchId: Long, date: Date, search: String): List<DDispatchOrder>
    fun sizeDispatchById(providerId: Long, dispatchId: Long, date: Date): Int
    fun closeDispatch(providerId: Long, dispatchId: Long, date: Date)
    fun dispatchState(providerId: Long, dispatchId: Long, date: Date): Boolean
    fun resetDispatch(providerId: Long)
    /**
     * Returns ids as Int, but dispatchOpened, summaryProductAndOrder, dispatchSummaryAll and the
     * list form of dispatchOrders take List<Long>. Results must therefore be converted before
     * passing them on, e.g. ids.map { it.toLong() }.
     */
    fun dispatchIds(providerId: Long): List<Int>
    fun giveMeAllRelatedCategories(products: List<EProduct>): List<ECategory>
    fun removerDispatch(providerId: Long, dispatchId: Long, date: Date)
    fun summaryProductAndOrder(providerId: Long, dispatchIds: List<Long>): List<DSummaryProductAndOrder>
    fun dispatchSummaryAll(providerId: Long, dispatchIds: List<Long>): List<DDispatchSummary>
    fun dispatchOpened(ids: List<Long>, providerId: Long, date: Date): List<Long>
    fun dispatchOrders(providerId: Long, dispatchId: List<Long>): List<DDispatchOrder>
    /**
     * Map values are typed as non-null Any, so no entry can hold null unless the declared type is
     * changed; the outer ArrayList is mutable.
     */
    fun mapUpload(providerId: Long): ArrayList<HashMap<String, Any>>
    /**
     * The result is nullable, so callers must handle an order that is not found for the given
     * provider, dispatch and order ids.
     */
    fun getOrder(providerId: Long, dispatchId: Long, orderId: Long): EOrder?
    fun upOrderStatus(orderId: Long, status: Long)
    /**
     * Looks up by an Int transactionId rather than a Long, and may return null.
     */
    fun orderMovementBy(transactionId: Int): EOrderMovement?
    fun upload(providerId: Long): ArrayList<EProduct>


}
