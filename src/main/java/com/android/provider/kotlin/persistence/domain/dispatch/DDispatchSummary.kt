/*
 * Mutable data class summarising one product's dispatch, plus helpers that format its id lists as
 * text and rescale its weight.
 */
package com.android.provider.kotlin.persistence.domain.dispatch

import android.text.TextUtils
import com.android.provider.kotlin.persistence.entity.origin.EProduct

data class DDispatchSummary(
    var id: Long = -1,
    var name: String = "",
    var barcode: String = "",
    var count: Int = 0,
    var weight: Double = 0.0,
    var product: EProduct? = null,
    var orderIds: MutableList<Long> = ArrayList(),
    var dispatchIds: MutableList<Long> = ArrayList(),
    var image: String? = null
)

/**
 * Puts a comma and a newline between ids, so ids 4 and 9 give "4,\n9".
 */
fun DDispatchSummary.joinOrder(): String = TextUtils.join(",\n", orderIds.map { it.toString() }.toMutableList())
fun DDispatchSummary.joinDispatch(): String = TextUtils.join(",\n", dispatchIds.map { it.toString() }.toMutableList())

/**
 * Divides the stored weight by 1000, so a weight of 2500.0 gives 2.5.
 */
fun DDispatchSummary.weightToKg(): Double {
    return this.weight / 1000
}
