package com.android.provider.kotlin.view.activity.product

import com.android.provider.kotlin.persistence.entity.origin.ECategory
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import java.util.Comparator

class ProductListActivityDescInlinedCompareByDescending5<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        // Reversed category name order; a product lacking a category or target compares as null.
        return compareValues(
            ((second as EProduct).category?.target as ECategory?)?.nameEs,
            ((first as EProduct).category?.target as ECategory?)?.nameEs
        )
    }
}
