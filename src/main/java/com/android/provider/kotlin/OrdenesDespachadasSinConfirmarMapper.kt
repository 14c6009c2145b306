/*
 * Wraps the OrdenesDespachadasSinConfirmar Companion factory in a ResponseFieldMapper, the same
 * builder that the stateless reader object uses.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class OrdenesDespachadasSinConfirmarMapper :
  ResponseFieldMapper<OrderApprovedQuery.OrdenesDespachadasSinConfirmar> {
  public override fun map(responseReader: ResponseReader): OrderApprovedQuery.OrdenesDespachadasSinConfirmar =
      OrderApprovedQuery.OrdenesDespachadasSinConfirmar.Companion.invoke(responseReader)
}
