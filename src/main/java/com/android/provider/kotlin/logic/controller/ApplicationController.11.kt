package com.android.provider.kotlin.logic.controller

import android.content.Context
import com.android.provider.kotlin.DispatchQuery
import com.android.provider.kotlin.LogChangeQuery
import com.android.provider.kotlin.OrderApprovedQuery
import com.android.provider.kotlin.ProductDetailQuery
import com.android.provider.kotlin.ProductsQuery
import com.android.provider.kotlin.R
import com.android.provider.kotlin.RetrieveOrdersQuery
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.impl.IApplicationController
import com.android.provider.kotlin.logic.impl.IConnectivityController
import com.android.provider.kotlin.logic.impl.IControllerManager
import com.android.provider.kotlin.logic.impl.IInternetAvailable
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Input
import java.util.Date

/**
 * Each public *Service method runs the same sequence: pick a transport, check real reachability,
 * then send one GraphQL query. Every failure goes to callback.getSyncResult(false, map) with a
 * "code" and a "message" entry.
 */
class ApplicationController : IApplicationController {

    /** Context of Application */
    private val context : Context

    /** Manager that provides the connectivity controller */
    private var manager : IControllerManager? = null

    /** Constructor of ApplicationController */
    constructor(context : Context) {
        // The context is kept for the connectivity checks and for looking up the failure message
        // strings.
        this.context = context;
    }

    // region: Функции

    /*
     * function: syncGraphQLService
     * description: verify internet connection and execute GraphQL request
     * */
    override fun syncGraphQLService(callback: IApplicationCallback, providerId: Long,
                          apollo: ApolloClient, siteId : Int, active: String) {
        // A new map is made for every call. Whichever branch runs fills it, or the map is handed
        // on to the request's callback object.
        var result = HashMap<String, Any>();
        // Both the manager and its connection controller are unwrapped with !!. If either is null
        // this throws NullPointerException, and the callback is never invoked.
        val connectionController : IConnectivityController = this.manager!!.getConnectionController()!!;
        // Wi-Fi is checked first. When Wi-Fi is available, mobile data is never tried, even if the
        // Wi-Fi reachability check fails.
        if(connectionController.isWifiAvailable(this.context)) {
            // A connected link is not enough here. The query is sent only from
            // onInternetAvailable, after the reachability check passes.
            connectionController.isInternetAvailable(object :
                IInternetAvailable {
                override fun onInternetAvailable() {
                    syncGraphQLRequest(result, callback, providerId, apollo, siteId, active);
                }

                override fun onNotAvailable() {
                    // All three no-connectivity outcomes use code 404. Only the message string
                    // tells the caller which one happened.
                    result.put("code", 404);
                    result.put("message", getContext().getString(R.string.wifi_no_internet_connection));
                    callback.getSyncResult(false, result);
                }
            }, this.context);
        } else if(connectionController.isMobileDataAvailable(this.context)) {
            // This mirrors the Wi-Fi branch. Only the failure message differs, so the caller can
            // tell a dead mobile link from a dead Wi-Fi link.
            val call = object : IInternetAvailable {
                override fun onInternetAvailable() {
                    syncGraphQLRequest(result, callback, providerId, apollo, siteId, active);
                }
                override fun onNotAvailable() {
                    result.put("code", 404);
                    result.put("message", getContext().getString(R.string.data_no_internet_connection));
                    callback.getSyncResult(false, result);
                }
            }
            connectionController.isInternetAvailable(call, this.context!!);
        } else {
            // Neither transport is available, so no reachability check runs. The failure is
            // reported on the calling thread before this method returns.
            result.put("code", 404);
            result.put("message", this.context!!.getString(R.string.no_mobile_data_connection));
            callback.getSyncResult(false, result);
        }
    }

    /*
     * function: syncGraphQLRequest
     * description: GraphQL request
     * */
    private fun syncGraphQLRequest(result : HashMap<String, Any>, callback: IApplicationCallback,
                                   providerId: Long, apollo: ApolloClient,
                                   siteId : Int, active: String) {
        // providerId is narrowed with toInt(), which keeps only the low 32 bits. For example,
        // 4294967297L becomes 1 and 2147483648L becomes -2147483648. siteId and active are never
        // null here, so every variable is sent with a value.
        apollo!!.query(
            ProductsQuery(Input.fromNullable(providerId.toInt()), Input.fromNullable(siteId),
                Input.fromNullable(active)))
            .enqueue(SyncGraphQLRequestCallback(result,callback))
    }

    /*
     * function: productByIdGraphQLService
     * description: get product by id from GraphQL
     * */
    override fun productByIdGraphQLService(callback: IApplicationCallback,
                                           providerId: Long, productId: Long,
                                           apollo: ApolloClient, siteId: Int) {
        var result = HashMap<String, Any>();
        // Same connectivity sequence and null preconditions as syncGraphQLService. Only the query
        // that is sent differs.
        val connectionController : IConnectivityController = this.manager!!.getConnectionController()!!;
        if(connectionController.isWifiAvailable(this.context)) {
            connectionController.isInternetAvailable(object : IInternetAvailable  {
                override fun onInternetAvailable() {
                    productByIdGraphQLRequest(result, callback, providerId, productId, apollo, siteId);
                }

                override fun onNotAvailable() {
                    result.put("code", 404);
                    result.put("message", getContext().getString(R.string.wifi_no_internet_connection));
                    callback.getSyncResult(false, result);
                }
            }, this.context);
        } else if(connectionController.isMobileDataAvailable(this.context)) {
            val call = object : IInternetAvailable {
                override fun onInternetAvailable() {
                    productByIdGraphQLRequest(result, callback, providerId, productId, apollo, siteId);
                }
                override fun onNotAvailable() {
                    result.put("code", 404);
                    result.put("message", getContext().getString(R.string.data_no_internet_connection));
                    callback.getSyncResult(false, result);
                }
            }
            connectionController.isInternetAvailable(call, this.context!!);
        } else {
            result.put("code", 404);
            result.put("message", this.context!!.getString(R.string.no_mobile_data_connection));
            callback.getSyncResult(false, result);
        }
    }

    /*
     * function: productByIdGraphQLRequest
     * description: GraphQL request to get a product by id
     * */
    private fun productByIdGraphQLRequest(result : HashMap<String, Any>,
                                          callback: IApplicationCallback,
                                          providerId: Long, productId: Long,
                                          apollo: ApolloClient, siteId: Int) {
        // Both providerId and productId go through toInt(), so either one above Int.MAX_VALUE
        // wraps before it is sent.
        apollo!!.query(ProductDetailQuery(
            Input.fromNullable(providerId.toInt()),
            Input.fromNullable(productId.toInt()),
            Input.fromNullable(siteId))).enqueue(ProductByIdGraphQLRequestCallback(result,callback))
    }

    /*
     * function: logChangeGraphQLService
     * description: get the change log from GraphQL
     * */
    override fun logChangeGraphQLService(callback: IApplicationCallback, apollo: ApolloClient) {
        var result = HashMap<String, Any>();
        // Same connectivity sequence as syncGraphQLService. This query takes no caller arguments
        // beyond the client.
        val connectionController : IConnectivityController = this.manager!!.getConnectionController()!!;
        if(connectionController.isWifiAvailable(this.context)) {
            connectionController.isInternetAvailable(object : IInternetAvailable  {
                override fun onInternetAvailable() {
                    logChangeByGraphQLRequest(result, callback, apollo);
                }

                override fun onNotAvailable() {
                    result.put("code", 404);
                    result.put("message", getContext().getString(R.string.wifi_no_internet_connection));
                    callback.getSyncResult(false, result);
                }
            }, this.context);
        } else if(connectionController.isMobileDataAvailable(this.context)) {
            val call = object : IInternetAvailable {
                override fun onInternetAvailable() {
                    logChangeByGraphQLRequest(result, callback, apollo);
                }
                override fun onNotAvailable() {
                    result.put("code", 404);
                    result.put("message", getContext().getString(R.string.data_no_internet_connection));
                    callback.getSyncResult(false, result);
                }
            }
            connectionController.isInternetAvailable(call, this.context!!);
        } else {
            result.put("code", 404);
            result.put("message", this.context!!.getString(R.string.no_mobile_data_connection));
            callback.getSyncResult(false, result);
        }
    }

    /*
     * function: logChangeByGraphQLRequest
     * description: GraphQL request for the change log
     * */
    private fun logChangeByGraphQLRequest(result : HashMap<String, Any>,
                                          callback: IApplicationCallback,
                                          apollo: ApolloClient) {
        // Both query variables are fixed at 0, so no input from the caller reaches this request.
        apollo!!.query(LogChangeQuery( Input.fromNullable(0),
            Input.fromNullable(0))).enqueue(LogChangeByGraphQLRequestCallback(result, callback))
    }

    /*
     * function: orderApprovedGraphQLService
     * description: get orders approved on GraphQL
     * */
    override fun orderApprovedGraphQLService(callback: IApplicationCallback,
                                              providerId: Long, initialDate: Date,
                                              endDate: Date, apollo: ApolloClient) {
        var result = HashMap<String, Any>();
        // Same connectivity sequence as syncGraphQLService. The two dates are captured by the
        // listener and used unchanged once reachability is confirmed.
        val connectionController : IConnectivityController = this.manager!!.getConnectionController()!!;
        if(connectionController.isWifiAvailable(this.context)) {
            connectionController.isInternetAvailable(object : IInternetAvailable  {
                override fun onInternetAvailable() {
                    orderApprovedGraphQLRequest(result, callback, providerId, initialDate,
                            endDate, apollo);
                }

                override fun onNotAvailable() {
                    result.put("code", 404);
                    result.put("message", getContext().getString(R.string.wifi_no_internet_connection));
                    callback.getSyncResult(false, result);
                }
            }, this.context);
        } else if(connectionController.isMobileDataAvailable(this.context)) {
            val call = object : IInternetAvailable {
                override fun onInternetAvailable() {
                    orderApprovedGraphQLRequest(result, callback, providerId, initialDate,
                            endDate, apollo);
                }
                override fun onNotAvailable() {
                    result.put("code", 404);
                    result.put("message", getContext().getString(R.string.data_no_internet_connection));
                    callback.getSyncResult(false, result);
                }
            }
            connectionController.isInternetAvailable(call, this.context!!);
        } else {
            result.put("code", 404);
            result.put("message", this.context!!.getString(R.string.no_mobile_data_connection));
            callback.getSyncResult(false, result);
        }
    }

    /*
     * function: orderApprovedGraphQLRequest
     * description: GraphQL request to get orders approved
     * */
    private fun orderApprovedGraphQLRequest(result: HashMap<String, Any>,
                                            callback: IApplicationCallback,
                                            providerId: Long, initialDate: Date,
                                            endDate: Date, apollo: ApolloClient) {
        // The dates are passed directly instead of through Input, so the generated query takes
        // them as required values. Nothing here checks that initialDate comes before endDate.
        apollo!!.query(OrderApprovedQuery(Input.fromNullable(providerId.toInt()),
                initialDate, endDate)).enqueue(OrderApprovedGraphQLRequestCallback(result, callback))
    }

    /*
     * function: dispatchGraphQLService
     * description: get dispatch from app
     * */
    override fun dispatchGraphQLService(callback: IApplicationCallback, providerId: Long,
                                       apollo: ApolloClient) {
        var result = HashMap<String, Any>();
        // Same connectivity sequence as syncGraphQLService, keyed only by providerId.
        val connectionController : IConnectivityController = this.manager!!.getConnectionController()!!;
        if(connectionController.isWifiAvailable(this.context)) {
            connectionController.isInternetAvailable(object : IInternetAvailable  {
                override fun onInternetAvailable() {
                    dispatchGraphQLRequest(result, callback, providerId, apollo);
                }
                override fun onNotAvailable() {
                    result.put("code", 404);
                    result.put("message", getContext().getString(R.string.wifi_no_internet_connection));
                    callback.getSyncResult(false, result);
                }
            }, this.context);
        } else if(connectionController.isMobileDataAvailable(this.context)) {
            val call = object : IInternetAvailable {
                override fun onInternetAvailable() {
                    dispatchGraphQLRequest(result, callback, providerId, apollo);
                }
                override fun onNotAvailable() {
                    result.put("code", 404);
                    result.put("message", getContext().getString(R.string.data_no_internet_connection));
                    callback.getSyncResult(false, result);
                }
            }
            connectionController.isInternetAvailable(call, this.context!!);
        } else {
            result.put("code", 404);
            result.put("message", this.context!!.getString(R.string.no_mobile_data_connection));
            callback.getSyncResult(false, result);
        }
    }

    /*
     * function: dispatchGraphQLRequest
     * description: GraphQL request get dispatch from app
     * */
    private fun dispatchGraphQLRequest(result: HashMap<String, Any>,
                                       callback: IApplicationCallback,
                                       providerId: Long,
                                       apollo: ApolloClient) {
        // providerId is the only variable and is narrowed with toInt() like the other queries.
        apollo!!.query(DispatchQuery(Input.fromNullable(providerId.toInt())))
                .enqueue(DispatchGraphQLRequestCallback(result, callback))
    }

    /*
     * function: retrieveDispatchGraphQLService
     * description: get orders dispatch from app
     * */
    override fun retrieveDispatchGraphQLService(callback: IApplicationCallback,
                                                providerId: Long, initialDate: Date,
                                                endDate: Date, apollo: ApolloClient) {
        var result = HashMap<String, Any>();
        // Same connectivity sequence as orderApprovedGraphQLService, with the same date arguments.
        val connectionController : IConnectivityController = this.manager!!.getConnectionController()!!;
        if(connectionController.isWifiAvailable(this.context)) {
            connectionController.isInternetAvailable(object : IInternetAvailable  {
                override fun onInternetAvailable() {
                    retrieveDispatchGraphQLRequest(result, callback, providerId, initialDate,
                            endDate, apollo);
                }
                override fun onNotAvailable() {
                    result.put("code", 404);
                    result.put("message", getContext().getString(R.string.wifi_no_internet_connection));
                    callback.getSyncResult(false, result);
                }
            }, this.context);
        } else if(connectionController.isMobileDataAvailable(this.context)) {
            val call = object : IInternetAvailable {
                override fun onInternetAvailable() {
                    retrieveDispatchGraphQLRequest(result, callback, providerId, initialDate,
                            endDate, apollo);
                }
                override fun onNotAvailable() {
                    result.put("code", 404);
                    result.put("message", getContext().getString(R.string.data_no_internet_connection));
                    callback.getSyncResult(false, result);
                }
            }
            connectionController.isInternetAvailable(call, this.context!!);
        } else {
            result.put("code", 404);
            result.put("message", this.context!!.getString(R.string.no_mobile_data_connection));
            callback.getSyncResult(false, result);
        }
    }

    /*
     * function: retrieveDispatchGraphQLRequest
     * description: GraphQL request to retrieve orders from app
     * */
    private fun retrieveDispatchGraphQLRequest(result: HashMap<String, Any>,
                                       callback: IApplicationCallback,
                                       providerId: Long, initialDate: Date,
                                       endDate: Date,
                                       apollo: ApolloClient) {
        // This takes the same arguments as OrderApprovedQuery but sends RetrieveOrdersQuery. Its
        // results go to a different callback class.
        apollo!!.query(RetrieveOrdersQuery(Input.fromNullable(providerId.toInt()),
                initialDate, endDate)).enqueue(RetrieveDispatchGraphQLRequestCallback(result, callback))
    }

    // endregion
}
