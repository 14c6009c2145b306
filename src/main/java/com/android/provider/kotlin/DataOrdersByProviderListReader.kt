/*
 * Reads one list item as an Orders_by_provider object, with the field reading done by
 * DataOrdersByProviderReader.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

internal object DataOrdersByProviderListReader :
  Function1<ResponseReader.ListItemReader, OrderApprovedQuery.Orders_by_provider> {
  public override fun invoke(listItemReader: ResponseReader.ListItemReader): OrderApprovedQuery.Orders_by_provider =
      listItemReader.readObject(DataOrdersByProviderReader)
}
