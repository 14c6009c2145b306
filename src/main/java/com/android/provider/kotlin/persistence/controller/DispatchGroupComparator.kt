/*
 * Sorts DDispatchGroup items by date in ascending order; a null date on either item throws at the
 * !! before any comparison is made.
 */
package com.android.provider.kotlin.persistence.controller

import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchGroup
import java.util.Comparator
import kotlin.comparisons.compareValues

class DispatchGroupComparator<T> : Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        return compareValues(
            (p0 as DDispatchGroup).date!!,
            (p1 as DDispatchGroup).date!!
        )
    }
}
