/*
 * Sorts ELogChange items by id in descending order, because p1 is compared before p0; ids 3, 7 and
 * 5 come out as 7, 5, 3.
 */
package com.android.provider.kotlin.persistence.controller

import com.android.provider.kotlin.persistence.entity.log.ELogChange
import java.util.Comparator
import kotlin.comparisons.compareValues

class HistoryLogChangeByProductComparator<T> : Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        return compareValues((p1 as ELogChange).id, (p0 as ELogChange).id)
    }
}
