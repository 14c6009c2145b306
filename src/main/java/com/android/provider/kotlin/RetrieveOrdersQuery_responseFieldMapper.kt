/*
 * Produces RetrieveOrdersQuery.Data from a ResponseReader exactly as
 * RetrieveOrdersQuery_Data_Mapper does, by passing the reader to the Data constructor.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class RetrieveOrdersQuery_responseFieldMapper : ResponseFieldMapper<RetrieveOrdersQuery.Data> {
  override fun map(responseReader: ResponseReader): RetrieveOrdersQuery.Data {
    return RetrieveOrdersQuery.Data(responseReader)
  }
}
