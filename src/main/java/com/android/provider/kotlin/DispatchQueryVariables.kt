/*
 * Holds the query's variables for Apollo and gives a value map plus a marshaller.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.internal.InputFieldMarshaller

class DispatchQueryVariables internal constructor(internal val query: DispatchQuery) : Operation.Variables() {
  override fun valueMap(): Map<String, Any?> {
    val result = mutableMapOf<String, Any?>()
    // A providerId that was never set stays out of the map, so it is kept apart from one
    // explicitly set to null.
    if (query.providerId.defined) {
      result["providerId"] = query.providerId.value
    }
    return result
  }

  override fun marshaller(): InputFieldMarshaller = VariablesMarshaller(this)
}
