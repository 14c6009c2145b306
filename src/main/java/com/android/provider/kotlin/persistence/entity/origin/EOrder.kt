/*
 * Holds one order as a mutable data class, so equality, hashing and copy cover every field.
 */
package com.android.provider.kotlin.persistence.entity.origin

import java.util.Date

/**
 * The three Date fields have no default, so each caller must pass them, even as null.
 */
data class EOrder(
        var id: Long = 0,
        var orderId: Long = 0,
        var dispatchId: Long = 0,
        var deliveryDate: Date?,
        var confirmDate: Date?,
        var approvalDate: Date?,
        var province: String = "",
        var municipality: String = "",
        var status: Int = 0,
        var totalAmount: Double = 0.0,
        var providerId: Long = 0,
        var distributorName: String ?= null,
        var centerOfDistribution: String ?= null,
        var dateBuying: Date ?= null,
        var salesOrderNumber: String ?= null
)
