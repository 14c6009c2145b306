/*
 * Maps a response object to RetrieveOrdersQuery.Province by giving the ResponseReader directly to
 * the Province constructor, with no reading here.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class RetrieveOrdersQuery_Province_Mapper : ResponseFieldMapper<RetrieveOrdersQuery.Province> {
  override fun map(responseReader: ResponseReader): RetrieveOrdersQuery.Province {
    return RetrieveOrdersQuery.Province(responseReader)
  }
}
