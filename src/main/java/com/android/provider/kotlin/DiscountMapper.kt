/*
 * Implements Apollo's ResponseFieldMapper for Discount by handing the reader to
 * ProductDetailQuery.Discount.invoke and returning what it builds.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class DiscountMapper : ResponseFieldMapper<ProductDetailQuery.Discount> {
    override fun map(responseReader: ResponseReader): ProductDetailQuery.Discount {
        return ProductDetailQuery.Discount.invoke(responseReader)
    }
}
