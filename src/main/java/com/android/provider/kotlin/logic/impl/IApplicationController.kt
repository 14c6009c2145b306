/*
 * Declares the app's backend operations for products, stock, dispatches, orders, change logs,
 * images and account data. Every method returns Unit and takes an IApplicationCallback as its
 * first parameter, so any result reaches the caller through that callback rather than a return
 * value. Most calls carry a token string. Others query through a passed ApolloClient. A few take
 * neither: login, registration and the APK calls.
 */
package com.android.provider.kotlin.logic.impl

import com.android.provider.kotlin.persistence.domain.common.DSend
import com.android.provider.kotlin.persistence.domain.common.DStock
import com.android.provider.kotlin.persistence.domain.common.DSyncParam
import com.android.provider.kotlin.persistence.domain.product.DPriceCut
import com.android.provider.kotlin.persistence.domain.product.DProductAction
import com.android.provider.kotlin.persistence.domain.product.DUpPriceWithDiscount
import com.android.provider.kotlin.persistence.domain.product.result.DProductInsert
import com.android.provider.kotlin.persistence.domain.product.result.DProductUpdate
import com.android.provider.kotlin.persistence.domain.product.result.log.DHistoryLogChange
import com.apollographql.apollo.ApolloClient

import java.util.Date
import java.util.HashMap

interface IApplicationController {

    /**
     * productId is nullable, so implementations must cope with a call that names no product.
     */
    fun deleteProductDiscountsService(response: IApplicationCallback, token: String, productId: Long?)
    fun enableReplenishService(response: IApplicationCallback, token: String, productId: Long, replenish: Int)
    fun disableReplenishService(response: IApplicationCallback, token: String, productId: Long)
    /**
     * The stock and all three ids are nullable, and siteId defaults to null. Kotlin overrides
     * cannot redeclare defaults, so this default applies to every implementation.
     */
    fun updateStockService(response: IApplicationCallback, token: String, stock: Int?, productId: Int?, siteId: Int? = null)
    /**
     * The trailing comma is legal Kotlin and adds no parameter.
     */
    fun updateStocksService(response: IApplicationCallback, token: String, stocks: List<DStock>, )
    /**
     * Queries through the passed ApolloClient, not a token. It takes the provider id, the site and
     * an active filter given as a String.
     */
    fun syncGraphQLService(retrieve: IApplicationCallback, idProvider: Long, apollo: ApolloClient, siteId: Int, active: String)
    fun productAvailableService(response: IApplicationCallback, token: String, productAction: DProductAction, providerId: Long? = null)
    fun productDisableService(response: IApplicationCallback, token: String,productDisable: DProductAction, providerId: Long? = null)
    /**
     * Here the product action comes before the token, unlike the two methods above.
     */
    fun productDeleteService(response: IApplicationCallback, productDelete: DProductAction, token: String, providerId: Long? = null)
    /**
     * The range bounds are Date objects here. myEarningsServices and salesProvidersDetailService
     * take theirs as Strings.
     */
    fun retrieveDispatchGraphQLService(retrieve: IApplicationCallback, idProvider: Long, initialDate: Date, endDate: Date, apollo: ApolloClient)
    fun dispatchGraphQLService(retrieve: IApplicationCallback, idProvider: Long, apollo: ApolloClient)
    /**
     * Dispatch ids are a list of Int, while the provider id is a Long.
     */
    fun dispatchStateGraphQLService(retrieve: IApplicationCallback, idProvider: Long, idDispatch: List<Int>, apollo: ApolloClient)
    fun closeDispatchService(retrieve: IApplicationCallback, token: String, dispatchId: Long)
    fun logChangeGraphQLService(retrieve: IApplicationCallback, apollo: ApolloClient)
    fun updatePriceWithDiscountService(response: IApplicationCallback, token: String, up: DUpPriceWithDiscount)
    fun logChangeService(response: IApplicationCallback, token: String)
    fun retrieveLastLogChange(response: IApplicationCallback, token: String, productId: Long? = null)
    /**
     * The payload comes before the token, the same order updateProductService uses.
     */
    fun addProductService(response: IApplicationCallback, productInsert: DProductInsert, token: String, idProduct: Long)
    fun apkService(response: IApplicationCallback, url: String)
    fun updateProductService(response: IApplicationCallback, productUpdate: DProductUpdate, token: String, idProduct: Long)
    /**
     * Takes a user and password instead of a token or an ApolloClient.
     */
    fun loginService(response: IApplicationCallback, user: String, password: String)
    fun orderCanceledService(retrieve: IApplicationCallback, idProvider: Long,
                             orderId: Long, apollo: ApolloClient)
    fun removingShoppingService(response: IApplicationCallback, token: String, productRemove: DProductAction)
    fun orderApprovedGraphQLService(retrieve: IApplicationCallback, idProvider: Long,
                                    initialDate: Date, endDate: Date, apollo: ApolloClient)
    fun myEarningsServices(response: IApplicationCallback, token: String,
                           start: String, end: String, idProvider: Long? = null)
    /**
     * Both ids default to null, so passing only the callback and token is a valid call.
     */
    fun pendingOrdersShippedCountService(response: IApplicationCallback, token: String,
                               distributorId: Long? = null, idProvider: Long? = null)
    /**
     * Lacks the Service suffix but keeps the same callback-first contract.
     */
    fun productIsSold(response: IApplicationCallback, token: String, productId: Long? = null, idProvider: Long? = null)
    fun salesProvidersDetailService(response: IApplicationCallback, token: String,
                                    from: String, to: String, idProvider: Long? = null)
    fun sendRegisterAccountService(response: IApplicationCallback, send: DSend)
    fun categoryService(response: IApplicationCallback, apollo: ApolloClient)
    fun provinceService(response: IApplicationCallback, apollo: ApolloClient)
    fun apkDownloadService(response: IApplicationCallback, nameApk: String)
    fun userInfoService(response: IApplicationCallback, token: String)
    fun productByIdGraphQLService(response: IApplicationCallback, idProvider: Long,
                                  productId: Long, apollo: ApolloClient, siteId: Int)
    fun mobileAccessControlService(response: IApplicationCallback, token: String)
    fun priceCutService(response: IApplicationCallback, token: String,
                        priceCut: DPriceCut)
    fun onlyComboService(response: IApplicationCallback, token: String,
                         syncParam: DSyncParam)
    fun productForSalesService(response: IApplicationCallback, token: String,
                         syncParam: DSyncParam)
    /**
     * The log id is nullable, so implementations must handle a call without one.
     */
    fun retrieveLogChangeInMemory(response: IApplicationCallback, token: String,
                                  idLog: Long?)
    fun fetchConservationKind(response: IApplicationCallback, apollo: ApolloClient)
    fun fetchProviderDelivery(response: IApplicationCallback, idProvider: Long, apollo: ApolloClient)
    fun replenishProductInventoryService(response: IApplicationCallback,
                                         idProduct: Long, apollo: ApolloClient)
    fun logChangeByProductIdService(response: IApplicationCallback, token: String,
                                    change: DHistoryLogChange)
    /**
     * Takes an Int method code with a String map of fields. Both product ids are Strings, not the
     * Long ids used elsewhere.
     */
    fun imageToUploadService(response: IApplicationCallback, token: String, method: Int,
                             params: HashMap<String, String>, idProduct: String, idLocalProduct: String)
    /**
     * Takes the same data as imageToUploadService in a different order, plus a target url and a
     * main flag. The callback stays first, but the token moves to third.
     */
    fun imageToUploadService2(response: IApplicationCallback, params: HashMap<String, String>,
                              token: String, idProduct: String, idLocalProduct: String, url: String, main: Boolean, method: Int)

    fun fetchProviderInfo(response: IApplicationCallback, idProvider: Long, apollo: ApolloClient)
    /**
     * Identifies the resource by a store id, a local id and a type, all passed as Strings.
     */
    fun deleteResourceService(response: IApplicationCallback, token: String, storeId: String,
                              resourceIdLocal: String, type: String)
}
