/*
 * Exposes Module parsing as a function object that delegates to ProductsQuery.Module.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader
import kotlin.jvm.functions.Function1

internal object ProductsModuleReader: Function1<ResponseReader, ProductsQuery.Module> {
  override fun invoke(reader: ResponseReader): ProductsQuery.Module =
      ProductsQuery.Module.invoke(reader)
}
