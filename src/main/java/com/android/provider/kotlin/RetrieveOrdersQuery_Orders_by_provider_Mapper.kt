/*
 * Maps a response object to RetrieveOrdersQuery.Orders_by_provider by giving the ResponseReader
 * directly to its constructor, with no field reading done in this class.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class RetrieveOrdersQuery_Orders_by_provider_Mapper : ResponseFieldMapper<RetrieveOrdersQuery.Orders_by_provider> {
  override fun map(responseReader: ResponseReader): RetrieveOrdersQuery.Orders_by_provider {
    return RetrieveOrdersQuery.Orders_by_provider(responseReader)
  }
}
