/*
 * Pairs one EOrder with its EProductOrder lines; each instance starts with its own new, mutable
 * product list unless one is passed.
 */
package com.android.provider.kotlin.persistence.domain.dispatch

import com.android.provider.kotlin.persistence.entity.origin.EOrder
import com.android.provider.kotlin.persistence.entity.origin.EProductOrder

data class DSummaryOrder(
        val order: EOrder,
        val products: MutableList<EProductOrder> = mutableListOf<EProductOrder>())
