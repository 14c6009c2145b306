/*
 * Writes the orders_by_providers list item by item through each Orders_by_provider's marshaller; a
 * null list writes nothing, and a null item passes a null marshaller to writeObject.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseWriter

internal object RetrieveOrdersQuery_Data_orders_by_providers_writer :
    Function2<List<RetrieveOrdersQuery.Orders_by_provider?>?, ResponseWriter.ListItemWriter, Unit?> {
  override fun invoke(value: List<RetrieveOrdersQuery.Orders_by_provider?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    value?.forEach { value -> listItemWriter.writeObject(value?.marshaller()) }
  }
}
