package com.android.provider.kotlin.view.activity.product

import com.android.provider.kotlin.persistence.entity.origin.ECategory
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import java.util.Comparator

class ProductListActivityAscInlinedCompareBy5<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        // A product with no category or no target sorts before the others.
        return compareValues(
            ((first as EProduct).category?.target as? ECategory)?.nameEs,
            ((second as EProduct).category?.target as? ECategory)?.nameEs
        )
    }
}
