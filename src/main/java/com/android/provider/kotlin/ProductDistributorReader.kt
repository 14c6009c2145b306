/*
 * Builds a DispatchQuery.Distributor from the given reader by delegating to Distributor.invoke.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

internal object ProductDistributorReader : (ResponseReader) -> DispatchQuery.Distributor {
  override operator fun invoke(reader: ResponseReader): DispatchQuery.Distributor = DispatchQuery.Distributor.invoke(reader)
}
