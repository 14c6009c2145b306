/*
 * Exposes DeliveryDate parsing as a function object; the reader goes straight to
 * ProductsQuery.DeliveryDate.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader
import kotlin.jvm.functions.Function1

internal object ProductsDeliveryDateReader: Function1<ResponseReader, ProductsQuery.DeliveryDate> {
  override fun invoke(reader: ResponseReader): ProductsQuery.DeliveryDate =
      ProductsQuery.DeliveryDate.invoke(reader)
}
