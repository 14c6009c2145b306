/*
 * Writes the products list item by item through each Product's marshaller; a null list writes
 * nothing, and a null item passes a null marshaller to writeObject.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseWriter

internal object RetrieveOrdersQuery_Orders_by_provider_products_writer :
    Function2<List<RetrieveOrdersQuery.Product?>?, ResponseWriter.ListItemWriter, Unit?> {
  override fun invoke(
    value: List<RetrieveOrdersQuery.Product?>?,
    listItemWriter: ResponseWriter.ListItemWriter
  ) {
    value?.forEach { value -> listItemWriter.writeObject(value?.marshaller()) }
  }
}
