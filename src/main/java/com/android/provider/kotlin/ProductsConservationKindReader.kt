/*
 * Exposes ConservationKind parsing as a function object that hands the whole response reader to
 * ProductsQuery.ConservationKind.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader
import kotlin.jvm.functions.Function1

internal object ProductsConservationKindReader: Function1<ResponseReader, ProductsQuery.ConservationKind> {
  override fun invoke(reader: ResponseReader): ProductsQuery.ConservationKind =
      ProductsQuery.ConservationKind.invoke(reader)
}
