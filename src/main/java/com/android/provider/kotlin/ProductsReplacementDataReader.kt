/*
 * Exposes ReplacementData parsing as a function object that hands the whole reader to
 * ProductsQuery.ReplacementData.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader
import kotlin.jvm.functions.Function1

internal object ProductsReplacementDataReader: Function1<ResponseReader, ProductsQuery.ReplacementData> {
  override fun invoke(reader: ResponseReader): ProductsQuery.ReplacementData =
      ProductsQuery.ReplacementData.invoke(reader)
}
