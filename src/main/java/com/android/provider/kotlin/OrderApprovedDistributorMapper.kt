/*
 * Lets Apollo read a Distributor through a mapper instance, using the same Companion factory as
 * the type's other readers.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Builds a Distributor through its Companion.
 */
class OrderApprovedDistributorMapper : ResponseFieldMapper<OrderApprovedQuery.Distributor> {
  public override fun map(responseReader: ResponseReader): OrderApprovedQuery.Distributor =
      OrderApprovedQuery.Distributor.Companion.invoke(responseReader)
}
