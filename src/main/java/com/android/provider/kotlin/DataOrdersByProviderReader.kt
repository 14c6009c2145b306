package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Stateless reader for one Orders_by_provider object, with construction left to Companion.
 */
internal object DataOrdersByProviderReader :
  Function1<ResponseReader, OrderApprovedQuery.Orders_by_provider> {
  public override fun invoke(value: ResponseReader): OrderApprovedQuery.Orders_by_provider =
      OrderApprovedQuery.Orders_by_provider.Companion.invoke(value)
}
