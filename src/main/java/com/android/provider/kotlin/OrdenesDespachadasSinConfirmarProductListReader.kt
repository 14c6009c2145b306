/*
 * Reads one list item as a Product1, using OrdenesDespachadasSinConfirmarProductReader to build
 * the object.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

internal object OrdenesDespachadasSinConfirmarProductListReader : Function1<ResponseReader.ListItemReader,
    OrderApprovedQuery.Product1> {
  public override fun invoke(listItemReader: ResponseReader.ListItemReader): OrderApprovedQuery.Product1 =
      listItemReader.readObject(OrdenesDespachadasSinConfirmarProductReader)
}
