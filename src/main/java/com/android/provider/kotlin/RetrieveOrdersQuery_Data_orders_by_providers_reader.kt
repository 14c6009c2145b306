/*
 * Builds one Orders_by_provider from a reader already on that object; the list item reader passes
 * it to readObject for an element.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

internal object RetrieveOrdersQuery_Data_orders_by_providers_reader : Function1<ResponseReader, RetrieveOrdersQuery.Orders_by_provider> {
  override fun invoke(reader: ResponseReader): RetrieveOrdersQuery.Orders_by_provider {
    return RetrieveOrdersQuery.Orders_by_provider(reader)
  }
}
