/*
 * Maps a response object to RetrieveOrdersQuery.Product by giving the ResponseReader directly to
 * the Product constructor, with no reading here.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class RetrieveOrdersQuery_Product_Mapper : ResponseFieldMapper<RetrieveOrdersQuery.Product> {
  override fun map(responseReader: ResponseReader): RetrieveOrdersQuery.Product {
    return RetrieveOrdersQuery.Product(responseReader)
  }
}
