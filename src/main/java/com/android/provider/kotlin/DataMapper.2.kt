/*
 * Adapts OrderApprovedQuery.Data to Apollo's ResponseFieldMapper by handing the response reader
 * straight to the Companion_2 factory.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class DataMapper : ResponseFieldMapper<OrderApprovedQuery.Data> {
  public override fun map(responseReader: ResponseReader): OrderApprovedQuery.Data =
      OrderApprovedQuery.Data.Companion_2.invoke(responseReader)
}
