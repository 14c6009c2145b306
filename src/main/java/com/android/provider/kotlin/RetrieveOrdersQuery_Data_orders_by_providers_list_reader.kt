/*
 * Reads one element of the orders_by_providers list: the ListItemReader opens the element as an
 * object, and RetrieveOrdersQuery_Data_orders_by_providers_reader builds the Orders_by_provider
 * from it.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

internal object RetrieveOrdersQuery_Data_orders_by_providers_list_reader :
    Function1<ResponseReader.ListItemReader, RetrieveOrdersQuery.Orders_by_provider> {
  override fun invoke(reader: ResponseReader.ListItemReader): RetrieveOrdersQuery.Orders_by_provider {
    return reader.readObject(RetrieveOrdersQuery_Data_orders_by_providers_reader)
  }
}
