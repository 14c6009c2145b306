/*
 * Orders products by ascending productName; both arguments are cast to EProduct, and compareValues
 * puts a null before any value.
 */
package com.android.provider.kotlin.view.activity.product

import com.android.provider.kotlin.persistence.entity.origin.EProduct
import java.util.Comparator

class ProductListActivityAscInlinedCompareBy2<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        return compareValues((first as EProduct).productName, (second as EProduct).productName)
    }
}
