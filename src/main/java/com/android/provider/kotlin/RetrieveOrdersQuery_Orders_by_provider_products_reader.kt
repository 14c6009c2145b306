/*
 * Reads one element of the products list: the ListItemReader opens the element as an object, and
 * RetrieveOrdersQuery_Orders_by_provider_products_item_reader builds the Product from it.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

internal object RetrieveOrdersQuery_Orders_by_provider_products_reader :
    Function1<ResponseReader.ListItemReader, RetrieveOrdersQuery.Product> {
  override fun invoke(reader: ResponseReader.ListItemReader): RetrieveOrdersQuery.Product {
    return reader.readObject(RetrieveOrdersQuery_Orders_by_provider_products_item_reader)
  }
}
