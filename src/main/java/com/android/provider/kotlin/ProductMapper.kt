/*
 * Satisfies ResponseFieldMapper by building a DispatchQuery.Product through Product.invoke on the
 * reader.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class ProductMapper : ResponseFieldMapper<Any> {
  override fun map(responseReader: ResponseReader): DispatchQuery.Product =
    DispatchQuery.Product.invoke(responseReader)
}
