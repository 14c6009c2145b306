/*
 * Reads one element of a Product list as a nested object, leaving field parsing to
 * SyncProductReader.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

internal object SyncProductListItemReader : (ResponseReader.ListItemReader) -> DispatchQuery.Product {
  override operator fun invoke(reader: ResponseReader.ListItemReader): DispatchQuery.Product =
    reader.readObject<DispatchQuery.Product>(SyncProductReader)
}
