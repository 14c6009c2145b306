/*
 * Builds a DispatchQuery.Status from a reader by delegating to Status.invoke.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

internal object SyncStatusReader : (ResponseReader) -> DispatchQuery.Status {
  override operator fun invoke(reader: ResponseReader): DispatchQuery.Status = DispatchQuery.Status.invoke(reader)
}
