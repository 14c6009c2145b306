/*
 * Sorts DReportProducts items by name; any other type throws ClassCastException.
 */
package com.android.provider.kotlin.logic.sync

import java.util.Comparator

class ReportProductsNameComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((a as DReportProducts).name, (b as DReportProducts).name)
    }
}
