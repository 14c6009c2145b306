/*
 * Parses a DispatchQuery.DeliveryAddress from the reader through that type's invoke, as a
 * ResponseFieldMapper.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class DeliveryAddressMapper : ResponseFieldMapper<Any> {
  override fun map(responseReader: ResponseReader): DispatchQuery.DeliveryAddress =
    DispatchQuery.DeliveryAddress.invoke(responseReader)
}
