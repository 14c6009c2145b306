/*
 * Satisfies ResponseFieldMapper by parsing a DispatchQuery.Transaction_info through that type's
 * invoke with the given reader.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class TransactionInfoMapper : ResponseFieldMapper<Any> {
  override fun map(responseReader: ResponseReader): DispatchQuery.Transaction_info =
    DispatchQuery.Transaction_info.invoke(responseReader)
}
