/*
 * Maps a response object to RetrieveOrdersQuery.Status by giving the ResponseReader directly to
 * the Status constructor, with no reading here.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class RetrieveOrdersQuery_Status_Mapper : ResponseFieldMapper<RetrieveOrdersQuery.Status> {
  override fun map(responseReader: ResponseReader): RetrieveOrdersQuery.Status {
    return RetrieveOrdersQuery.Status(responseReader)
  }
}
