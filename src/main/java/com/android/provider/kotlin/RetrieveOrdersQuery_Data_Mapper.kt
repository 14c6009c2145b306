/*
 * Builds the query's RetrieveOrdersQuery.Data for a response by handing the ResponseReader
 * unchanged to the Data constructor.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class RetrieveOrdersQuery_Data_Mapper : ResponseFieldMapper<RetrieveOrdersQuery.Data> {
  override fun map(responseReader: ResponseReader): RetrieveOrdersQuery.Data {
    return RetrieveOrdersQuery.Data(responseReader)
  }
}
