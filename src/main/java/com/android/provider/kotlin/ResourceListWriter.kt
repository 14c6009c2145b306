/*
 * Writes a list of resources item by item, each object through its own marshaller.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseWriter
import kotlin.jvm.functions.Function2

internal object ResourceListWriter : Function2<List<@JvmSuppressWildcards
    ProductsQuery.Resource?>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(value: List<@JvmSuppressWildcards ProductsQuery.Resource?>?, listItemWriter:
      ResponseWriter.ListItemWriter) {
    // A null list writes nothing, and a null element is passed on as a null marshaller.
    value?.forEach { value_ ->
      listItemWriter.writeObject(value_?.marshaller())
    }
  }
}
