/*
 * Reads the DeliveryAddress1 nested in an OrdenesDespachadasSinConfirmar entry, relying only on
 * the DeliveryAddress1 Companion factory.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

internal object OrdenesDespachadasSinConfirmarDeliveryAddressReader : Function1<ResponseReader,
    OrderApprovedQuery.DeliveryAddress1> {
  public override fun invoke(value: ResponseReader): OrderApprovedQuery.DeliveryAddress1 =
      OrderApprovedQuery.DeliveryAddress1.Companion.invoke(value)
}
