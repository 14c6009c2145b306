/*
 * Builds the Province1 object nested in DeliveryAddress1 by delegating to the Province1 Companion
 * factory.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

internal object DeliveryAddress1ProvinceReader : Function1<ResponseReader, OrderApprovedQuery.Province1> {
  public override fun invoke(value: ResponseReader): OrderApprovedQuery.Province1 =
      OrderApprovedQuery.Province1.Companion.invoke(value)
}
