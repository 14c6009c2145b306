/*
 * Builds one Product for an Orders_by_provider entry through the Product Companion factory.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

internal object OrdersByProviderProductReader : Function1<ResponseReader, OrderApprovedQuery.Product> {
  public override fun invoke(value: ResponseReader): OrderApprovedQuery.Product =
      OrderApprovedQuery.Product.Companion.invoke(value)
}
