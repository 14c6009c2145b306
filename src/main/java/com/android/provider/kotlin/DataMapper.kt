/*
 * Satisfies ResponseFieldMapper by handing the reader to DispatchQuery.Data.invoke, returning the
 * parsed Data.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class DataMapper : ResponseFieldMapper<Any> {
  override fun map(responseReader: ResponseReader): DispatchQuery.Data =
    DispatchQuery.Data.invoke(responseReader)
}
