/*
 * Exposes Descriptor parsing as a function object; the reader goes straight to
 * ProductsQuery.Descriptor.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader
import kotlin.jvm.functions.Function1

internal object ProductsDescriptorReader: Function1<ResponseReader, ProductsQuery.Descriptor> {
  override fun invoke(reader: ResponseReader): ProductsQuery.Descriptor =
      ProductsQuery.Descriptor.invoke(reader)
}
