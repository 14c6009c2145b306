/*
 * Creates a RetrieveOrdersQuery.Status from the given ResponseReader by passing it straight to the
 * Status constructor.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

internal object RetrieveOrdersQuery_Orders_by_provider_status_reader : Function1<ResponseReader, RetrieveOrdersQuery.Status> {
  override fun invoke(reader: ResponseReader): RetrieveOrdersQuery.Status {
    return RetrieveOrdersQuery.Status(reader)
  }
}
