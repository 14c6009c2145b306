/*
 * Function1 wrapper around ProductDetailQuery.Product.invoke, which DataProductListReader passes
 * to readObject to build each Product of a list.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING")
internal object DataProductReader : Function1<ResponseReader, ProductDetailQuery.Product> {
    override fun invoke(reader: ResponseReader): ProductDetailQuery.Product {
        return ProductDetailQuery.Product.invoke(reader)
    }
}
