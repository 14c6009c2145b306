/*
 * Writes each product of a nullable list as an object, using that product's own marshaller.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseWriter
import kotlin.Unit
import kotlin.jvm.functions.Function2

internal object ProductsWriter : Function2<List<ProductsQuery.Product?>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(list: List<ProductsQuery.Product?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list writes nothing, and a null product passes null to writeObject.
    list?.forEach { product ->
      listItemWriter.writeObject(product?.marshaller())
    }
  }
}
