/*
 * Function1 wrapper around ProductDetailQuery.Resource.invoke; ResourcesItemReader passes it to
 * readObject for each list element.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING")
internal object ResourceReader : Function1<ResponseReader, ProductDetailQuery.Resource> {
    override fun invoke(reader: ResponseReader): ProductDetailQuery.Resource {
        return ProductDetailQuery.Resource.invoke(reader)
    }
}
