/*
 * Writes a product list item by item; a null list writes no items, and a null product passes null
 * to writeObject.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseWriter

internal object OrdersByProviderMarshaller: (List<OrderApprovedQuery.Product?>?, ResponseWriter.ListItemWriter) -> Unit {
    override fun invoke(list: List<OrderApprovedQuery.Product?>?, listItemWriter: ResponseWriter.ListItemWriter) {
        list?.forEach {
            listItemWriter.writeObject(it?.marshaller())
        }
    }
}
