/*
 * Satisfies ResponseFieldMapper by parsing a DispatchQuery.Distributor through that type's invoke
 * with the given reader.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class DistributorMapper : ResponseFieldMapper<Any> {
  override fun map(responseReader: ResponseReader): DispatchQuery.Distributor =
    DispatchQuery.Distributor.invoke(responseReader)
}
