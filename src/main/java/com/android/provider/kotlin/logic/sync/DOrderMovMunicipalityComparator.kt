/*
 * Orders DOrderMov items by municipality through compareValues; any other element type throws
 * ClassCastException on the cast.
 */
package com.android.provider.kotlin.logic.sync

import com.android.provider.kotlin.persistence.domain.dispatch.DOrderMov

import java.util.Comparator

class DOrderMovMunicipalityComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((a as DOrderMov).municipality, (b as DOrderMov).municipality)
    }
}
