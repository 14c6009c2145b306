/*
 * Holds one order movement as a mutable data class whose fields all feed equality, hashing and
 * copy.
 */
package com.android.provider.kotlin.persistence.entity.origin

import com.android.provider.kotlin.persistence.common.EnumAction
import java.util.Date

/**
 * Only id, amount, type and providerId have defaults, and type starts as
 * EnumAction.ORDER_PENDING.v converted to Long.
 */
data class EOrderMovement(
        var id: Long = 0,
        var transactionId: Long,
        var dateApproved: Date?,
        var dateDeliveryClient: Date?,
        var dateDeliveryProvider: Date?,
        var quantity: Int,
        var amount: Double = 0.0,
        var municipality: String,
        var province: String,
        var type: Long = EnumAction.ORDER_PENDING.v.toLong(),
        var providerId: Long = 0
)
