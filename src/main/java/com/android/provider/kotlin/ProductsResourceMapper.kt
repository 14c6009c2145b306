/*
 * Builds a ProductsQuery.Resource from a response reader by passing the reader to the Resource
 * constructor.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class ProductsResourceMapper : ResponseFieldMapper<ProductsQuery.Resource> {
  override fun map(responseReader: ResponseReader): ProductsQuery.Resource =
      ProductsQuery.Resource(responseReader)
}
