/*
 * Builds one OrdenesDespachadasSinConfirmar from a response reader, with every field read left to
 * the type's Companion factory.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

internal object DataOrdenesDespachadasSinConfirmarReader :
  Function1<ResponseReader, OrderApprovedQuery.OrdenesDespachadasSinConfirmar> {
  public override fun invoke(value: ResponseReader): OrderApprovedQuery.OrdenesDespachadasSinConfirmar =
      OrderApprovedQuery.OrdenesDespachadasSinConfirmar.Companion.invoke(value)
}
