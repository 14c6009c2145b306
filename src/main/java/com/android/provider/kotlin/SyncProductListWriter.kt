/*
 * Writes each Product in a list through that element's own marshaller.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseWriter

internal object SyncProductListWriter : (List<DispatchQuery.Product?>?, ResponseWriter.ListItemWriter) -> Unit {
  override operator fun invoke(list: List<DispatchQuery.Product?>?, listItemWriter: ResponseWriter.ListItemWriter): Unit {
    // A null list writes no items, and a null element hands a null marshaller to the writer.
    list?.forEach {
      listItemWriter.writeObject(it?.marshaller())
    }
  }
}
