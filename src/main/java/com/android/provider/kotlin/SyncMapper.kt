/*
 * Satisfies ResponseFieldMapper by building a DispatchQuery.Sync through Sync.invoke on the
 * reader.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class SyncMapper : ResponseFieldMapper<Any> {
  override fun map(responseReader: ResponseReader): DispatchQuery.Sync =
    DispatchQuery.Sync.invoke(responseReader)
}
