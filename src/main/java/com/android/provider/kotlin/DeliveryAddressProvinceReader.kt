/*
 * Builds a DispatchQuery.Province from the given reader by delegating to Province.invoke.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

internal object DeliveryAddressProvinceReader : (ResponseReader) -> DispatchQuery.Province {
  override operator fun invoke(reader: ResponseReader): DispatchQuery.Province = DispatchQuery.Province.invoke(reader)
}
