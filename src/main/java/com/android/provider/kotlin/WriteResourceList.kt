package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseWriter

/**
 * Writes every resource of a nullable list through its marshaller; null entries are written as null.
 */
internal object WriteResourceList : Function2<List<ProductDetailQuery.Resource?>?, ResponseWriter.ListItemWriter, Unit> {
    override fun invoke(list: List<ProductDetailQuery.Resource?>?, listItemWriter: ResponseWriter.ListItemWriter) {
        // The safe call writes a null slot for a null resource, so length and order match the
        // input.
        list?.forEach { listItemWriter.writeObject(it?.marshaller()) }
    }
}
