/*
 * Builds ProductsQuery.Data from a response reader by handing the reader to the Data constructor.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class DataMapper : ResponseFieldMapper<ProductsQuery.Data> {
  override fun map(responseReader: ResponseReader): ProductsQuery.Data =
      ProductsQuery.Data(responseReader)
}
