/*
 * Implements Apollo's ResponseFieldMapper for Product by handing the reader to
 * ProductDetailQuery.Product.invoke, the same call DataProductReader makes.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class ProductDetailProductMapper : ResponseFieldMapper<ProductDetailQuery.Product> {
    override fun map(responseReader: ResponseReader): ProductDetailQuery.Product {
        return ProductDetailQuery.Product.invoke(responseReader)
    }
}
