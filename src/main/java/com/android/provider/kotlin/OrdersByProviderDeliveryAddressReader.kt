/*
 * Reads the DeliveryAddress nested in an Orders_by_provider entry, with field reading handed to
 * the DeliveryAddress Companion factory.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

internal object OrdersByProviderDeliveryAddressReader :
  Function1<ResponseReader, OrderApprovedQuery.DeliveryAddress> {
  public override fun invoke(value: ResponseReader): OrderApprovedQuery.DeliveryAddress =
      OrderApprovedQuery.DeliveryAddress.Companion.invoke(value)
}
