/*
 * Builds a ProductDetailQuery.Resource from a response reader by passing the reader to its
 * constructor.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class ResourceMapper : ResponseFieldMapper<ProductDetailQuery.Resource> {
    override fun map(responseReader: ResponseReader) = ProductDetailQuery.Resource(responseReader)
}
