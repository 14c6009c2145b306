/*
 * Implements Apollo's ResponseFieldMapper for the query's Data result, passing the reader to
 * ProductDetailQuery.Data.invoke and returning its result unchanged.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class ProductDetailDataMapper : ResponseFieldMapper<ProductDetailQuery.Data> {
    override fun map(responseReader: ResponseReader): ProductDetailQuery.Data {
        return ProductDetailQuery.Data.invoke(responseReader)
    }
}
