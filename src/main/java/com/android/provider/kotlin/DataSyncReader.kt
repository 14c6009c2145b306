/*
 * Builds a DispatchQuery.Sync from a reader by delegating to Sync's invoke.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

internal object DataSyncReader : (ResponseReader) -> DispatchQuery.Sync {
  override operator fun invoke(reader: ResponseReader): DispatchQuery.Sync = DispatchQuery.Sync.invoke(reader)
}
