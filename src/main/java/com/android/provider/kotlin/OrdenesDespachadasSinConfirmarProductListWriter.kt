/*
 * Writes the Product1 list of an OrdenesDespachadasSinConfirmar entry, handing each element's
 * marshaller to writeObject.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseWriter

internal object OrdenesDespachadasSinConfirmarProductListWriter :
  Function2<MutableList<OrderApprovedQuery.Product1?>?, ResponseWriter.ListItemWriter, Unit> {
  public override fun invoke(value: MutableList<OrderApprovedQuery.Product1?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // Nothing is written for a null list, and a null element yields writeObject with a null
    // marshaller.
    value?.forEach {
      listItemWriter.writeObject(it?.marshaller())
    }
  }
}
