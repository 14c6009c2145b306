/*
 * Satisfies ResponseFieldMapper by building a DispatchQuery.Province through Province.invoke on
 * the reader.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class ProvinceMapper : ResponseFieldMapper<Any> {
  override fun map(responseReader: ResponseReader): DispatchQuery.Province =
    DispatchQuery.Province.invoke(responseReader)
}
