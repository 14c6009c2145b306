package com.android.provider.kotlin

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.internal.InputFieldMarshaller

class OrderApprovedQueryVariables internal constructor(val query: OrderApprovedQuery) : Operation.Variables() {

    override fun valueMap(): Map<String, Any?> {
        // LinkedHashMap keeps insertion order, so "id" comes before the dates when present.
        val map = LinkedHashMap<String, Any?>()
        // "id" is only present when the optional input was set
        if (query.id.defined) {
            map["id"] = query.id.value
        }
        map["initial_date"] = query.initial_date
        map["end_date"] = query.end_date
        return map
    }

    /**
     * The query's own marshaller writes the same fields.
     */
    override fun marshaller(): InputFieldMarshaller {
        return query.variables().marshaller()
    }
}
