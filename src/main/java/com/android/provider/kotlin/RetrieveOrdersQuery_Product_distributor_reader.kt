/*
 * Creates a RetrieveOrdersQuery.Distributor from the given ResponseReader by passing it straight
 * to the Distributor constructor.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

internal object RetrieveOrdersQuery_Product_distributor_reader : Function1<ResponseReader, RetrieveOrdersQuery.Distributor> {
  override fun invoke(reader: ResponseReader): RetrieveOrdersQuery.Distributor {
    return RetrieveOrdersQuery.Distributor(reader)
  }
}
