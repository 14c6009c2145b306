/*
 * Sorts DDispatchInvoice items by name in ascending order using compareValues, which places a null
 * name before any non-null name; other element types fail the cast.
 */
package com.android.provider.kotlin.persistence.controller

import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchInvoice
import java.util.Comparator
import kotlin.comparisons.compareValues

class DispatchInvoiceComparator<T> : Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        return compareValues(
            (p0 as DDispatchInvoice).name,
            (p1 as DDispatchInvoice).name
        )
    }
}
