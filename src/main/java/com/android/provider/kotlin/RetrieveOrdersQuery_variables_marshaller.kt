/*
 * Writes the query's variables: an optional integer id and two DATETIME dates, all taken from
 * outer.query.
 */
package com.android.provider.kotlin

import com.android.provider.kotlin.type.CustomType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

class RetrieveOrdersQuery_variables_marshaller(
  val outer: RetrieveOrdersQueryVariables
) : InputFieldMarshaller {
  override fun marshal(writer: InputFieldWriter) {
    // The variables object holds the query it belongs to
    val query = outer.query
    // id is written only when defined, so an unset id is left out; both dates are always written.
    if (query.id.defined) {
      writer.writeInt("id", query.id.value)
    }
    writer.writeCustom("initial_date", CustomType.DATETIME, query.initial_date)
    writer.writeCustom("end_date", CustomType.DATETIME, query.end_date)
  }
}
