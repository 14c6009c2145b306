/*
 * Sorts DDispatchGroup items by date in descending order by passing p1 before p0; for example, an
 * earlier p0 yields a positive result, and a null date throws.
 */
package com.android.provider.kotlin.persistence.controller

import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchGroup
import java.util.Comparator
import kotlin.comparisons.compareValues

class DispatchGroupDescendingComparator<T> : Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        return compareValues(
            (p1 as DDispatchGroup).date!!,
            (p0 as DDispatchGroup).date!!
        )
    }
}
