/*
 * Serialises a list of Orders_by_provider entries, one writeObject call per element with that
 * element's marshaller.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseWriter

internal object DataOrdersByProviderListWriter :
  Function2<MutableList<OrderApprovedQuery.Orders_by_provider?>?, ResponseWriter.ListItemWriter, Unit> {
  public override fun invoke(value: MutableList<OrderApprovedQuery.Orders_by_provider?>?, listItemWriter:
      ResponseWriter.ListItemWriter) {
    // A null list is skipped entirely, and null elements pass a null marshaller through.
    value?.forEach {
      listItemWriter.writeObject(it?.marshaller())
    }
  }
}
