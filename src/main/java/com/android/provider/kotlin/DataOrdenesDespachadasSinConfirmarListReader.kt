/*
 * Reads one list item as an OrdenesDespachadasSinConfirmar object by passing the item reader to
 * the single-object reader below.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

internal object DataOrdenesDespachadasSinConfirmarListReader :
  Function1<ResponseReader.ListItemReader, OrderApprovedQuery.OrdenesDespachadasSinConfirmar> {
  public override fun invoke(listItemReader: ResponseReader.ListItemReader): OrderApprovedQuery.OrdenesDespachadasSinConfirmar =
      listItemReader.readObject(DataOrdenesDespachadasSinConfirmarReader)
}
