/*
 * Writes each Sync in a list through its own marshaller.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseWriter

internal object DataSyncListWriter : (List<DispatchQuery.Sync?>?, ResponseWriter.ListItemWriter) -> Unit {
  override operator fun invoke(list: List<DispatchQuery.Sync?>?, listItemWriter: ResponseWriter.ListItemWriter): Unit {
    // A null list writes nothing, and a null element passes a null marshaller.
    list?.forEach {
      listItemWriter.writeObject(it?.marshaller())
    }
  }
}
