/*
 * Sorts DSummaryProductAndOrder items by their dispatch value in ascending order using
 * compareValues, which puts a null dispatch first; other element types fail the cast at runtime.
 */
package com.android.provider.kotlin.persistence.controller

import com.android.provider.kotlin.persistence.domain.dispatch.DSummaryProductAndOrder
import java.util.Comparator
import kotlin.comparisons.compareValues

class SummaryProductAndOrderComparator<T> : Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        return compareValues(
            (p0 as DSummaryProductAndOrder).dispatch,
            (p1 as DSummaryProductAndOrder).dispatch
        )
    }
}
