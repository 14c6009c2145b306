/*
 * Builds a DispatchQuery.Transaction_info from a reader, with all field parsing done by its
 * invoke.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

internal object SyncTransactionInfoReader : (ResponseReader) -> DispatchQuery.Transaction_info {
  override operator fun invoke(reader: ResponseReader): DispatchQuery.Transaction_info =
    DispatchQuery.Transaction_info.invoke(reader)
}
