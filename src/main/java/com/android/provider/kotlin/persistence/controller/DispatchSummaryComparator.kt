/*
 * Sorts DDispatchSummary items by name in ascending order; a null name sorts first, and elements
 * of any other type fail the cast.
 */
package com.android.provider.kotlin.persistence.controller

import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchSummary
import java.util.Comparator
import kotlin.comparisons.compareValues

class DispatchSummaryComparator<T> : Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        return compareValues((p0 as DDispatchSummary).name, (p1 as DDispatchSummary).name)
    }
}
