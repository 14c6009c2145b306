/*
 * Writes each integer id of a nullable list in order; a null list writes nothing.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseWriter
import kotlin.Unit
import kotlin.jvm.functions.Function2

internal object AlternativeCategoriesWriter : Function2<List<Int?>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(list: List<Int?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // Null elements are passed to writeInt unchanged.
    list?.forEach { categoryId ->
      listItemWriter.writeInt(categoryId)
    }
  }
}
