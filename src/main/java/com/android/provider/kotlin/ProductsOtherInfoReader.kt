/*
 * Exposes OtherInfo parsing as a function object; the reader goes straight to
 * ProductsQuery.OtherInfo.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader
import kotlin.jvm.functions.Function1

internal object ProductsOtherInfoReader: Function1<ResponseReader, ProductsQuery.OtherInfo> {
  override fun invoke(reader: ResponseReader): ProductsQuery.OtherInfo =
      ProductsQuery.OtherInfo.invoke(reader)
}
