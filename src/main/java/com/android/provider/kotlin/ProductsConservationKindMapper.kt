package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * A field mapper that converts from a json object to a response object.
 */
class ProductsConservationKindMapper : ResponseFieldMapper<Any> {
  override fun map(responseReader: ResponseReader): Any {
    // The result is typed Any, so callers cast it back to ProductsQuery.ConservationKind.
    return ProductsQuery.ConservationKind.invoke(responseReader)
  }
}
