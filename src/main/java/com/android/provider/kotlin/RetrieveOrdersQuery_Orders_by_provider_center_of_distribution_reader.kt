/*
 * Creates a RetrieveOrdersQuery.Center_of_distribution from a reader on that object by passing the
 * reader straight to its constructor.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

internal object RetrieveOrdersQuery_Orders_by_provider_center_of_distribution_reader :
    Function1<ResponseReader, RetrieveOrdersQuery.Center_of_distribution> {
  override fun invoke(reader: ResponseReader): RetrieveOrdersQuery.Center_of_distribution {
    return RetrieveOrdersQuery.Center_of_distribution(reader)
  }
}
