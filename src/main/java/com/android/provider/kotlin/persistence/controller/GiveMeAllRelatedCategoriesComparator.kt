/*
 * Sorts ECategory items by nameEs in ascending order using compareValues, so a null nameEs comes
 * first; passing anything other than ECategory throws on the cast.
 */
package com.android.provider.kotlin.persistence.controller

import com.android.provider.kotlin.persistence.entity.origin.ECategory
import java.util.Comparator
import kotlin.comparisons.compareValues

class GiveMeAllRelatedCategoriesComparator<T> : Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        return compareValues(
            (p0 as ECategory).nameEs,
            (p1 as ECategory).nameEs
        )
    }
}
