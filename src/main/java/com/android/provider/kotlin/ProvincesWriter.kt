/*
 * Writes each integer id of a nullable provinces list in order; a null list writes nothing.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseWriter
import kotlin.Unit
import kotlin.jvm.functions.Function2

internal object ProvincesWriter : Function2<List<Int?>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(list: List<Int?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // Null ids reach writeInt unchanged.
    list?.forEach { id ->
      listItemWriter.writeInt(id)
    }
  }
}
