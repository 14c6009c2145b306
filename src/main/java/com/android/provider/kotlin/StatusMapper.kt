/*
 * Satisfies ResponseFieldMapper by building a DispatchQuery.Status through Status.invoke on the
 * reader.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class StatusMapper : ResponseFieldMapper<Any> {
  override fun map(responseReader: ResponseReader): DispatchQuery.Status =
    DispatchQuery.Status.invoke(responseReader)
}
