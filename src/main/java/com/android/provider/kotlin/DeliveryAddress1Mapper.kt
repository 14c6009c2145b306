package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Mapper for DeliveryAddress1, a separate type from DeliveryAddress, though both read through
 * Companion.
 */
class DeliveryAddress1Mapper : ResponseFieldMapper<OrderApprovedQuery.DeliveryAddress1> {
  public override fun map(responseReader: ResponseReader): OrderApprovedQuery.DeliveryAddress1 =
      OrderApprovedQuery.DeliveryAddress1.Companion.invoke(responseReader)
}
