package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * A field mapper that converts from a json object to a response object.
 */
class ProductsDataMapper : ResponseFieldMapper<Any> {
  override fun map(responseReader: ResponseReader): Any {
    // Parses the top-level Data object; callers cast the Any result back to ProductsQuery.Data.
    return ProductsQuery.Data.invoke(responseReader)
  }
}
