/*
 * Builds a DispatchQuery.Center_of_distribution for Apollo's ResponseFieldMapper contract by
 * passing the reader straight to that type's invoke.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class CenterOfDistributionMapper : ResponseFieldMapper<Any> {
  override fun map(responseReader: ResponseReader): DispatchQuery.Center_of_distribution =
    DispatchQuery.Center_of_distribution.invoke(responseReader)
}
