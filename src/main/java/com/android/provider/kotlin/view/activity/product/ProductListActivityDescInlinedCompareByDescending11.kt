/*
 * Orders products by descending updateAt by swapping the arguments to compareValues, so a null
 * sorts after any value.
 */
package com.android.provider.kotlin.view.activity.product

import com.android.provider.kotlin.persistence.entity.origin.EProduct
import java.util.Comparator

class ProductListActivityDescInlinedCompareByDescending11<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        return compareValues((second as EProduct).updateAt, (first as EProduct).updateAt)
    }
}
