package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader
import kotlin.jvm.functions.Function1

internal object ModulesListItemReader: Function1<ResponseReader.ListItemReader, ProductsQuery.Module> {
  /**
   * Each list entry is a nested object, so it is parsed as a Module.
   */
  override fun invoke(reader: ResponseReader.ListItemReader): ProductsQuery.Module =
      reader.readObject { ProductsQuery.Module(it) }
}
