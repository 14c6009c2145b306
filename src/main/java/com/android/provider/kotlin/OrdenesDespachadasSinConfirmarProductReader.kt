/*
 * Builds one Product1 from a response reader through the Product1 Companion factory.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

internal object OrdenesDespachadasSinConfirmarProductReader :
  Function1<ResponseReader, OrderApprovedQuery.Product1> {
  public override fun invoke(value: ResponseReader): OrderApprovedQuery.Product1 =
      OrderApprovedQuery.Product1.Companion.invoke(value)
}
