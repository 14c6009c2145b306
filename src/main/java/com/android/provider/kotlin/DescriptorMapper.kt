/*
 * Implements Apollo's ResponseFieldMapper for Descriptor by handing the reader to
 * ProductDetailQuery.Descriptor.invoke and returning what it builds.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class DescriptorMapper : ResponseFieldMapper<ProductDetailQuery.Descriptor> {
    override fun map(responseReader: ResponseReader): ProductDetailQuery.Descriptor {
        return ProductDetailQuery.Descriptor.invoke(responseReader)
    }
}
