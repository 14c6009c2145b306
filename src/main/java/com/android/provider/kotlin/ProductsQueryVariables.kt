/*
 * Exposes a ProductsQuery's id, siteId and active inputs as operation variables, both as a
 * name-to-value map and through a marshaller.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

class ProductsQueryVariables(
  private val query: ProductsQuery
) : Operation.Variables() {
  override fun valueMap(): Map<String, Any?> {
    val result = mutableMapOf<String, Any?>()
    // Only defined inputs are added, so unset ones are left out rather than sent as null.
    if (query.id.defined) {
      result["id"] = query.id.value
    }
    if (query.siteId.defined) {
      result["siteId"] = query.siteId.value
    }
    if (query.active.defined) {
      result["active"] = query.active.value
    }
    return result
  }

  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller {
    if (query.id.defined) {
      it.writeInt("id", query.id.value)
    }
    if (query.siteId.defined) {
      it.writeInt("siteId", query.siteId.value)
    }
    if (query.active.defined) {
      // active is written as a string, while id and siteId are written as ints.
      it.writeString("active", query.active.value)
    }
  }
}
