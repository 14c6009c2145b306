/*
 * Maps a response object to RetrieveOrdersQuery.Distributor by giving the ResponseReader directly
 * to the Distributor constructor, with no reading done here.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class RetrieveOrdersQuery_Distributor_Mapper : ResponseFieldMapper<RetrieveOrdersQuery.Distributor> {
  override fun map(responseReader: ResponseReader): RetrieveOrdersQuery.Distributor {
    return RetrieveOrdersQuery.Distributor(responseReader)
  }
}
