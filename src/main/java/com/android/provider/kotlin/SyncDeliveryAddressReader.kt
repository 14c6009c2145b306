/*
 * Builds a DispatchQuery.DeliveryAddress from a reader, with all field parsing done by its invoke.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

internal object SyncDeliveryAddressReader : (ResponseReader) -> DispatchQuery.DeliveryAddress {
  override operator fun invoke(reader: ResponseReader): DispatchQuery.DeliveryAddress =
    DispatchQuery.DeliveryAddress.invoke(reader)
}
