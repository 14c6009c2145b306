/*
 * Groups DSummaryOrder entries under a dispatch id and a centerOfDistribution name, with a mutable
 * order list.
 */
package com.android.provider.kotlin.persistence.domain.dispatch

data class DSummaryProductAndOrder(
        val dispatch: Long,
        val centerOfDistribution: String,
        val orders: MutableList<DSummaryOrder> = mutableListOf<DSummaryOrder>())
