/*
 * Wraps the Orders_by_provider Companion factory in a ResponseFieldMapper, matching the stateless
 * DataOrdersByProviderReader.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class OrdersByProviderMapper : ResponseFieldMapper<OrderApprovedQuery.Orders_by_provider> {
  public override fun map(responseReader: ResponseReader): OrderApprovedQuery.Orders_by_provider =
      OrderApprovedQuery.Orders_by_provider.Companion.invoke(responseReader)
}
