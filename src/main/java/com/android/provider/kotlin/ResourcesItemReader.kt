/*
 * Reads one element of a resource list by opening it as an object and parsing it with
 * ResourceReader.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING")
internal object ResourcesItemReader : Function1<ResponseReader.ListItemReader, ProductDetailQuery.Resource> {
    override fun invoke(reader: ResponseReader.ListItemReader): ProductDetailQuery.Resource {
        return reader.readObject(ResourceReader)
    }
}
