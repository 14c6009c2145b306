/*
 * Writes a list of OrdenesDespachadasSinConfirmar items, one writeObject call per element, using
 * each element's own marshaller.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseWriter

internal object DataOrdenesDespachadasListWriter :
  Function2<MutableList<OrderApprovedQuery.OrdenesDespachadasSinConfirmar?>?, ResponseWriter.ListItemWriter, Unit> {
  public override fun invoke(value: MutableList<OrderApprovedQuery.OrdenesDespachadasSinConfirmar?>?,
      listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list writes nothing, while a null element still gets a writeObject call with a null
    // marshaller.
    value?.forEach {
      listItemWriter.writeObject(it?.marshaller())
    }
  }
}
