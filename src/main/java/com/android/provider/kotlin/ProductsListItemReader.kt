/*
 * Parses each element of a product list as a nested object, and leaves reading that object's
 * fields to ProductReader.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader
import kotlin.jvm.functions.Function1

internal object ProductsListItemReader: Function1<ResponseReader.ListItemReader, ProductsQuery.Product> {
  override fun invoke(reader: ResponseReader.ListItemReader): ProductsQuery.Product =
      reader.readObject(ProductReader)
}
