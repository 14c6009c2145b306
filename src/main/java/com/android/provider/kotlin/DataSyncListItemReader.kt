/*
 * Reads one element of a Sync list as a nested object, leaving the field parsing to
 * DataSyncReader.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

internal object DataSyncListItemReader : (ResponseReader.ListItemReader) -> DispatchQuery.Sync {
  override operator fun invoke(reader: ResponseReader.ListItemReader): DispatchQuery.Sync =
    reader.readObject<DispatchQuery.Sync>(DataSyncReader)
}
