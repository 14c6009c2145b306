/*
 * Creates a RetrieveOrdersQuery.Transaction_info from the given ResponseReader by passing it
 * straight to the Transaction_info constructor.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

internal object RetrieveOrdersQuery_Orders_by_provider_transaction_info_reader :
    Function1<ResponseReader, RetrieveOrdersQuery.Transaction_info> {
  override fun invoke(reader: ResponseReader): RetrieveOrdersQuery.Transaction_info {
    return RetrieveOrdersQuery.Transaction_info(reader)
  }
}
