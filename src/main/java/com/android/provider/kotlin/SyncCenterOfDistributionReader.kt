/*
 * Builds a DispatchQuery.Center_of_distribution from a reader, delegating all field parsing to
 * that type's invoke.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

internal object SyncCenterOfDistributionReader : (ResponseReader) -> DispatchQuery.Center_of_distribution {
  override operator fun invoke(reader: ResponseReader): DispatchQuery.Center_of_distribution =
    DispatchQuery.Center_of_distribution.invoke(reader)
}
