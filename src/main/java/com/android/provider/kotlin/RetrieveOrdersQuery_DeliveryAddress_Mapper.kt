/*
 * Maps a response object to RetrieveOrdersQuery.DeliveryAddress by giving the ResponseReader
 * directly to the DeliveryAddress constructor, with no reading done here.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class RetrieveOrdersQuery_DeliveryAddress_Mapper : ResponseFieldMapper<RetrieveOrdersQuery.DeliveryAddress> {
  override fun map(responseReader: ResponseReader): RetrieveOrdersQuery.DeliveryAddress {
    return RetrieveOrdersQuery.DeliveryAddress(responseReader)
  }
}
