/*
 * Exposes Distributor1 construction as a ResponseFieldMapper, so Apollo can read this object
 * through a plain mapper instance.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class Distributor1Mapper : ResponseFieldMapper<OrderApprovedQuery.Distributor1> {
  public override fun map(responseReader: ResponseReader): OrderApprovedQuery.Distributor1 =
      OrderApprovedQuery.Distributor1.Companion.invoke(responseReader)
}
