/*
 * Function1 wrapper that parses a Discount by passing the reader to
 * ProductDetailQuery.Discount.invoke.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING")
internal object DiscountReader : Function1<ResponseReader, ProductDetailQuery.Discount> {
    override fun invoke(reader: ResponseReader): ProductDetailQuery.Discount {
        return ProductDetailQuery.Discount.invoke(reader)
    }
}
