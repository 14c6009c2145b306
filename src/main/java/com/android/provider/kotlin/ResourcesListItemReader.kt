package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader
import kotlin.jvm.functions.Function1

internal object ResourcesListItemReader: Function1<ResponseReader.ListItemReader, ProductsQuery.Resource> {
  /**
   * Each list entry is a nested object, so it is parsed as a Resource.
   */
  override fun invoke(reader: ResponseReader.ListItemReader): ProductsQuery.Resource =
      reader.readObject { ProductsQuery.Resource(it) }
}
