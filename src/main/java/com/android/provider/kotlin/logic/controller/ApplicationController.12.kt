package com.android.provider.kotlin.logic.controller

import android.content.Context
import com.android.provider.kotlin.ConservationKindsQuery
import com.android.provider.kotlin.DispatchStateQuery
import com.android.provider.kotlin.OrderCanceledQuery
import com.android.provider.kotlin.ProviderDeliveryQuery
import com.android.provider.kotlin.ProviderQuery
import com.android.provider.kotlin.R
import com.android.provider.kotlin.ReplenishProductInventoryMutation
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.impl.IApplicationController
import com.android.provider.kotlin.logic.impl.IControllerManager
import com.android.provider.kotlin.logic.impl.IInternetAvailable
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Input

/**
 * Each service method here follows the same pattern. It checks connectivity first, and only sends
 * its Apollo request once the connection controller reports that the internet is reachable. Every
 * connectivity failure reports code 404 with a localized message through getSyncResult(false,
 * ...).
 */
class ApplicationController(private val context: Context) : IApplicationController {


    private var manager: IControllerManager? = null

    override fun setControllerManager(support: IControllerManager?) {
        this.manager = support
    }

    override fun getContext(): Context = context

    /**
     * Throws if setControllerManager has not been called or was last given null, so a manager must
     * be set before any of the service methods below run.
     */
    override fun getControllerManager(): IControllerManager = this.manager!!

    override fun dispatchStateGraphQLService(
        callback: IApplicationCallback, providerId: Long, dispatchIds: List<Int>,
        apollo: ApolloClient
    ) {
        // One map per call is shared by the failure branches and the response callback, so
        // whichever path finishes writes into the same "code"/"message" map handed to the
        // callback.
        val result = HashMap<String, Any>()
        val manager = getControllerManager()
        val controller = manager.getConnectionController()
        // The `!!` throws if the manager has no connection controller. Wi-Fi is checked before
        // mobile data, so a device with both uses the Wi-Fi branch and, on failure, gets the Wi-Fi
        // message.
        if (controller!!.isWifiAvailable(context)) {
            controller.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    dispatchStateGraphQLRequest(
                        result, callback, providerId, dispatchIds, apollo
                    )
                }

                // Wi-Fi is connected but the reachability check failed. This is reported with a
                // Wi-Fi-specific message, not the general no-connection one.
                override fun onNotAvailable() {
                    result["code"] = 404
                    result["message"] =
                        getContext().getString(R.string.wifi_no_internet_connection)
                    callback.getSyncResult(false, result)
                }

            }, context)
        } else if (controller.isMobileDataAvailable(context)) {
            controller.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    dispatchStateGraphQLRequest(
                        result, callback, providerId, dispatchIds, apollo
                    )
                }

                // Mobile data is connected but the reachability check failed, which has its own
                // message.
                override fun onNotAvailable() {
                    result["code"] = 404
                    result["message"] =
                        getContext().getString(R.string.data_no_internet_connection)
                    callback.getSyncResult(false, result)
                }

            }, context)
        } else {
            // Neither Wi-Fi nor mobile data is available, so no reachability check or request is
            // made. The callback is answered synchronously, before this method returns.
            result["code"] = 404
            result["message"] = context.getString(R.string.no_mobile_data_connection)
            callback.getSyncResult(false, result)

        }
    }


    private fun dispatchStateGraphQLRequest(
        result: HashMap<String, Any>, callback: IApplicationCallback, providerId: Long,
        dispatchIds: List<Int>, apollo: ApolloClient
    ) {
        // The Long id is narrowed to Int for the query. Values above 2147483647 wrap, so
        // 2147483648 becomes -2147483648. The dispatch id list is passed as given, including when
        // it is empty.
        val request = DispatchStateQuery(
            Input.fromNullable(providerId.toInt()), Input.fromNullable(dispatchIds)
        )
        // enqueue returns at once. The outcome reaches the caller only through
        // DispatchStateCallback, which also gets the shared result map.
        apollo.query(request).enqueue(DispatchStateCallback(result, callback))
        }


        /**
         * Same connectivity gate as dispatchStateGraphQLService, followed by a provider lookup by
         * id.
         */
        override fun fetchProviderInfo(
            callback: IApplicationCallback,
            providerId: Long,
            apollo: ApolloClient
        ) {
            val result = HashMap<String, Any>()
            val manager = getControllerManager()
            val controller = manager.getConnectionController()
            if (controller!!.isWifiAvailable(context)) {
                controller.isInternetAvailable(object : IInternetAvailable {
                    override fun onInternetAvailable() {
                        providerInfoGraphQLRequest(
                            result, callback, providerId, apollo
                        )
                    }
    
                    override fun onNotAvailable() {
                        result["code"] = 404
                        result["message"] =
                            getContext().getString(R.string.wifi_no_internet_connection)
                        callback.getSyncResult(false, result)
                    }
    
                }, context)
            } else if (controller.isMobileDataAvailable(context)) {
                controller.isInternetAvailable(object : IInternetAvailable {
                    override fun onInternetAvailable() {
                        providerInfoGraphQLRequest(
                            result, callback, providerId, apollo
                        )
                    }
    
                    override fun onNotAvailable() {
                        result["code"] = 404
                        result["message"] =
                            getContext().getString(R.string.data_no_internet_connection)
                        callback.getSyncResult(false, result)
                    }
    
                }, context)
            } else {
                result["code"] = 404
                result["message"] = context.getString(R.string.no_mobile_data_connection)
                callback.getSyncResult(false, result)
        
            }
        }
        
        
        private fun providerInfoGraphQLRequest(
            result: HashMap<String, Any>, callback: IApplicationCallback, providerId: Long,
            apollo: ApolloClient
        ) {
            // providerId is narrowed to Int here too, with the same wrap above 2147483647.
            val request = ProviderQuery(Input.fromNullable(providerId.toInt()))
            apollo.query(request).enqueue(ProviderInfoCallback(result, callback))
        }


    /**
     * Same connectivity gate, followed by a provider delivery query.
     */
    override fun fetchProviderDelivery(
        callback: IApplicationCallback,
        providerId: Long,
        apollo: ApolloClient
    ) {
        val result = HashMap<String, Any>()
        val manager = getControllerManager()
        val controller = manager.getConnectionController()
        if (controller!!.isWifiAvailable(context)) {
            controller.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    providerDeliveryGraphQLRequest(
                        result, callback, providerId, apollo
                    )
                }

                override fun onNotAvailable() {
                    result["code"] = 404
                    result["message"] =
                        getContext().getString(R.string.wifi_no_internet_connection)
                    callback.getSyncResult(false, result)
                }

            }, context)
        } else if (controller.isMobileDataAvailable(context)) {
            controller.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    providerDeliveryGraphQLRequest(
                        result, callback, providerId, apollo
                    )
                }

                override fun onNotAvailable() {
                    result["code"] = 404
                    result["message"] =
                        getContext().getString(R.string.data_no_internet_connection)
                    callback.getSyncResult(false, result)
                }

            }, context)
        } else {
            result["code"] = 404
            result["message"] = context.getString(R.string.no_mobile_data_connection)
            callback.getSyncResult(false, result)

        }
    }


    private fun providerDeliveryGraphQLRequest(
        result: HashMap<String, Any>, callback: IApplicationCallback, providerId: Long,
        apollo: ApolloClient
    ) {
        // providerId is narrowed to Int, as in the other queries.
        val request = ProviderDeliveryQuery(Input.fromNullable(providerId.toInt()))
        apollo.query(request).enqueue(ProviderDeliveryCallback(result, callback))
    }
    
    
    /**
     * Same connectivity gate. Both providerId and orderId are forwarded to the cancel query.
     */
    override fun orderCanceledService(
        callback: IApplicationCallback, providerId: Long, orderId: Long, apollo: ApolloClient
    ) {
        val result = HashMap<String, Any>()
        val manager = getControllerManager()
        val controller = manager.getConnectionController()
        if (controller!!.isWifiAvailable(context)) {
            controller.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    orderCanceledGraphQLRequest(
                        result, callback, providerId, orderId, apollo
                    )
                }

                override fun onNotAvailable() {
                    result["code"] = 404
                    result["message"] =
                        getContext().getString(R.string.wifi_no_internet_connection)
                    callback.getSyncResult(false, result)
                }

            }, context)
        } else if (controller.isMobileDataAvailable(context)) {
            controller.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    orderCanceledGraphQLRequest(
                        result, callback, providerId, orderId, apollo
                    )
                }

                override fun onNotAvailable() {
                    result["code"] = 404
                    result["message"] =
                        getContext().getString(R.string.data_no_internet_connection)
                    callback.getSyncResult(false, result)
                }

            }, context)
        } else {
            result["code"] = 404
            result["message"] = context.getString(R.string.no_mobile_data_connection)
            callback.getSyncResult(false, result)

        }
    }


    private fun orderCanceledGraphQLRequest(
        result: HashMap<String, Any>, callback: IApplicationCallback, providerId: Long,
        orderId: Long, apollo: ApolloClient
    ) {
        // This query takes plain Ints, not Input wrappers. Both ids are narrowed from Long, so
        // either one above 2147483647 wraps.
        val request = OrderCanceledQuery(providerId.toInt(), orderId.toInt())
        apollo.query(request).enqueue(OrderCanceledCallback(result, callback))
    }


    /**
     * Same connectivity gate, followed by an inventory mutation for a single product.
     */
    override fun replenishProductInventoryService(
        callback: IApplicationCallback, productId: Long, apollo: ApolloClient
    ) {
        val result = HashMap<String, Any>()
        val manager = getControllerManager()
        val controller = manager.getConnectionController()
        if (controller!!.isWifiAvailable(context)) {
            controller.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    replenishProductInventoryGraphQLRequest(
                        result, callback, productId, apollo
                    )
                }

                override fun onNotAvailable() {
                    result["code"] = 404
                    result["message"] =
                        getContext().getString(R.string.wifi_no_internet_connection)
                    callback.getSyncResult(false, result)
                }

            }, context)
        } else if (controller.isMobileDataAvailable(context)) {
            controller.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    replenishProductInventoryGraphQLRequest(
                        result, callback, productId, apollo
                    )
                }

                override fun onNotAvailable() {
                    result["code"] = 404
                    result["message"] =
                        getContext().getString(R.string.data_no_internet_connection)
                    callback.getSyncResult(false, result)
                }

            }, context)
        } else {
            result["code"] = 404
            result["message"] = context.getString(R.string.no_mobile_data_connection)
            callback.getSyncResult(false, result)

        }
    }


    private fun replenishProductInventoryGraphQLRequest(
        result: HashMap<String, Any>, callback: IApplicationCallback, productId: Long,
        apollo: ApolloClient
    ) {
        // The mutation accepts a list of ids, so the single product id is wrapped in a one-element
        // list. It is narrowed to Int like the other ids.
        val idList = ArrayList<Int>()
        idList.add(productId.toInt())
        val request = ReplenishProductInventoryMutation(idList)
        // This request uses mutate, not query, so it is sent as a GraphQL mutation.
        apollo.mutate(request).enqueue(ReplenishProductInventoryCallback(result, callback))
    }

    /**
     * Same connectivity gate. This request takes no id.
     */
    override fun fetchConservationKind(callback: IApplicationCallback, apollo: ApolloClient) {
        val result = HashMap<String, Any>()
        val manager = getControllerManager()
        val controller = manager.getConnectionController()
        if (controller!!.isWifiAvailable(context)) {
            controller.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    conservationKindGraphQLRequest(
                        result, callback, apollo
                    )
                }

                override fun onNotAvailable() {
                    result["code"] = 404
                    result["message"] =
                        getContext().getString(R.string.wifi_no_internet_connection)
                    callback.getSyncResult(false, result)
                }

            }, context)
        } else if (controller.isMobileDataAvailable(context)) {
            controller.isInternetAvailable(object : IInternetAvailable {
                override fun onInternetAvailable() {
                    conservationKindGraphQLRequest(
                        result, callback, apollo
                    )
                }

                override fun onNotAvailable() {
                    result["code"] = 404
                    result["message"] =
                        getContext().getString(R.string.data_no_internet_connection)
                    callback.getSyncResult(false, result)
                }

            }, context)
        } else {
            result["code"] = 404
            result["message"] = context.getString(R.string.no_mobile_data_connection)
            callback.getSyncResult(false, result)

        }
    }


    private fun conservationKindGraphQLRequest(
        result: HashMap<String, Any>, callback: IApplicationCallback, apollo: ApolloClient
    ) {
        // ConservationKindsQuery has no arguments, so the request is the same on every call.
        val request = ConservationKindsQuery()
        apollo.query(request).enqueue(ConservationKindCallback(result, callback))
    }
}
