/*
 * Turns one response object into a RetrieveOrdersQuery.Center_of_distribution by passing the
 * Apollo ResponseReader unchanged to that type's constructor.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class RetrieveOrdersQuery_Center_of_distribution_Mapper : ResponseFieldMapper<RetrieveOrdersQuery.Center_of_distribution> {
  override fun map(responseReader: ResponseReader): RetrieveOrdersQuery.Center_of_distribution {
    return RetrieveOrdersQuery.Center_of_distribution(responseReader)
  }
}
