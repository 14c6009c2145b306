/*
 * Builds the Province nested in DeliveryAddress, a type separate from Province1, through the
 * Province Companion factory.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

internal object OrderApprovedDeliveryAddressProvinceReader : Function1<ResponseReader, OrderApprovedQuery.Province> {
  public override fun invoke(value: ResponseReader): OrderApprovedQuery.Province =
      OrderApprovedQuery.Province.Companion.invoke(value)
}
