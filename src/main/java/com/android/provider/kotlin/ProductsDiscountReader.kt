/*
 * Exposes Discount parsing as a function object; the reader goes straight to
 * ProductsQuery.Discount.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader
import kotlin.jvm.functions.Function1

internal object ProductsDiscountReader: Function1<ResponseReader, ProductsQuery.Discount> {
  override fun invoke(reader: ResponseReader): ProductsQuery.Discount =
      ProductsQuery.Discount.invoke(reader)
}
