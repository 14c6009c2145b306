/*
 * Bundles a distributor's name and location with its EOrder list and a DDispatchSummary list, both
 * starting empty.
 */
package com.android.provider.kotlin.persistence.domain.dispatch

import com.android.provider.kotlin.persistence.entity.origin.EOrder

data class DDispatchOrder(
    var distributor: String = "",
    var province: String = "",
    var municpality: String = "",
    var orders: MutableList<EOrder> = mutableListOf(),
    var summary: MutableList<DDispatchSummary> = mutableListOf()
)
