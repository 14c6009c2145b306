/*
 * Wraps ProductDetailQuery.Descriptor.invoke in a Function1 object so Descriptor parsing can be
 * passed as a reader function.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING")
internal object DescriptorReader : Function1<ResponseReader, ProductDetailQuery.Descriptor> {
    override fun invoke(reader: ResponseReader): ProductDetailQuery.Descriptor {
        return ProductDetailQuery.Descriptor.invoke(reader)
    }
}
