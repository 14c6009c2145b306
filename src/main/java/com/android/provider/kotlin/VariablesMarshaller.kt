/*
 * Writes the query's variables into Apollo's input writer.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

class VariablesMarshaller(private val variables: DispatchQueryVariables) : InputFieldMarshaller {
  override fun marshal(writer: InputFieldWriter): Unit {
    // This is the same defined check as valueMap, so the written fields match the map; providerId
    // goes out as an int.
    if (variables.query.providerId.defined) {
      writer.writeInt("providerId", variables.query.providerId.value)
    }
  }
}
