/*
 * Exposes Resource parsing as a function object that delegates to ProductsQuery.Resource.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader
import kotlin.jvm.functions.Function1

internal object ProductsResourceReader: Function1<ResponseReader, ProductsQuery.Resource> {
  override fun invoke(reader: ResponseReader): ProductsQuery.Resource = ProductsQuery.Resource.invoke(reader)
}
