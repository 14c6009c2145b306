/*
 * Builds a DispatchQuery.Product from a reader by delegating to Product.invoke.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

internal object SyncProductReader : (ResponseReader) -> DispatchQuery.Product {
  override operator fun invoke(reader: ResponseReader): DispatchQuery.Product = DispatchQuery.Product.invoke(reader)
}
