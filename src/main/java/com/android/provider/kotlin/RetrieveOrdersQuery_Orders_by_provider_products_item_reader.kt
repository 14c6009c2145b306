/*
 * Builds one RetrieveOrdersQuery.Product from a reader on that object;
 * RetrieveOrdersQuery_Orders_by_provider_products_reader passes it to readObject.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

internal object RetrieveOrdersQuery_Orders_by_provider_products_item_reader :
    Function1<ResponseReader, RetrieveOrdersQuery.Product> {
  override fun invoke(reader: ResponseReader): RetrieveOrdersQuery.Product {
    return RetrieveOrdersQuery.Product(reader)
  }
}
