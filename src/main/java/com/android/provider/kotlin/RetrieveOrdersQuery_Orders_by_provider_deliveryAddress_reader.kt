/*
 * Creates a RetrieveOrdersQuery.DeliveryAddress from a reader on that object by passing the reader
 * straight to the DeliveryAddress constructor.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

internal object RetrieveOrdersQuery_Orders_by_provider_deliveryAddress_reader :
    Function1<ResponseReader, RetrieveOrdersQuery.DeliveryAddress> {
  override fun invoke(reader: ResponseReader): RetrieveOrdersQuery.DeliveryAddress {
    return RetrieveOrdersQuery.DeliveryAddress(reader)
  }
}
