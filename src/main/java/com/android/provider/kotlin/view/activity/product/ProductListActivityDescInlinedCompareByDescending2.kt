/*
 * Orders products by descending productName by swapping the arguments to compareValues, so a null
 * sorts after any value.
 */
package com.android.provider.kotlin.view.activity.product

import com.android.provider.kotlin.persistence.entity.origin.EProduct
import java.util.Comparator

class ProductListActivityDescInlinedCompareByDescending2<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        return compareValues((second as EProduct).productName, (first as EProduct).productName)
    }
}
