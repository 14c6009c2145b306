/*
 * Builds a ProductsQuery.ReplacementData from a response reader by passing the reader to its
 * constructor, which reads the fields.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class ProductsReplacementDataMapper : ResponseFieldMapper<ProductsQuery.ReplacementData> {
  override fun map(responseReader: ResponseReader): ProductsQuery.ReplacementData =
      ProductsQuery.ReplacementData(responseReader)
}
