/*
 * Creates a RetrieveOrdersQuery.Province from the given ResponseReader by passing it straight to
 * the Province constructor.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

internal object RetrieveOrdersQuery_DeliveryAddress_province_reader : Function1<ResponseReader, RetrieveOrdersQuery.Province> {
  override fun invoke(reader: ResponseReader): RetrieveOrdersQuery.Province {
    return RetrieveOrdersQuery.Province(reader)
  }
}
