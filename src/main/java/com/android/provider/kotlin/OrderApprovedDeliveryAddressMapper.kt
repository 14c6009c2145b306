package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Field mapper for DeliveryAddress, with all reading handed to the Companion factory.
 */
class OrderApprovedDeliveryAddressMapper : ResponseFieldMapper<OrderApprovedQuery.DeliveryAddress> {
  public override fun map(responseReader: ResponseReader): OrderApprovedQuery.DeliveryAddress =
      OrderApprovedQuery.DeliveryAddress.Companion.invoke(responseReader)
}
