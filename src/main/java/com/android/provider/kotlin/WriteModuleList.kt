package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseWriter

/**
 * Writes every module of a nullable list through its marshaller; null entries are written as null.
 */
internal object WriteModuleList : Function2<List<ProductDetailQuery.Module?>?, ResponseWriter.ListItemWriter, Unit> {
    override fun invoke(list: List<ProductDetailQuery.Module?>?, listItemWriter: ResponseWriter.ListItemWriter) {
        // The safe call writes a null slot for a null module, so length and order match the input.
        list?.forEach { listItemWriter.writeObject(it?.marshaller()) }
    }
}
