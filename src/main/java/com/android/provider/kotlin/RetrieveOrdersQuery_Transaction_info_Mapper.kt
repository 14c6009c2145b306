/*
 * Maps a response object to RetrieveOrdersQuery.Transaction_info by giving the ResponseReader
 * directly to the Transaction_info constructor, with no field reading done here.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class RetrieveOrdersQuery_Transaction_info_Mapper : ResponseFieldMapper<RetrieveOrdersQuery.Transaction_info> {
  override fun map(responseReader: ResponseReader): RetrieveOrdersQuery.Transaction_info {
    return RetrieveOrdersQuery.Transaction_info(responseReader)
  }
}
