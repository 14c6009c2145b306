/*
 * Mutable model of one order linking its status, delivery address, dates and product lines.
 */
package com.android.provider.kotlin.persistence.domain

import java.util.Date

/**
 * Every parameter has a default, so an empty order can be built; ids start at 0 and optional
 * references at null.
 */
class DOrders(

    var orderId: Long = 0,
    var providerId: Long = 0,
    var dispatchId: Long = 0,
    var dateApproval: Date? = null,
    var dateConfirmProvider: Date? = null,
    var dateDeliveryProvider: Date? = null,
    var totalImport: Double = 0.0,
    var status: DStatus? = null,
    var deliveryAddress: DDDeliveryAddress? = null,
    var products: List<Products> = ArrayList(),
    var centerOfDistribution: String? = null,
    var dateBuying: Date? = null,
    var salesOrderNumber: String? = null
)
