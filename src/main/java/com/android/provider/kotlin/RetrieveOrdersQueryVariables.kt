/*
 * Supplies a RetrieveOrdersQuery's id, initial_date and end_date to Apollo as GraphQL variables:
 * valueMap returns them as a map, and marshaller writes them through Apollo's input writer, with
 * both dates as DATETIME custom values.
 */
package com.android.provider.kotlin

import com.android.provider.kotlin.type.CustomType
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.internal.InputFieldMarshaller

class RetrieveOrdersQueryVariables(val query: RetrieveOrdersQuery) : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> {
        val result = mutableMapOf<String, Any?>()
        // An undefined id leaves the key out entirely rather than sending it as null, while both
        // date keys are always present.
        if (query.id.defined) {
            result["id"] = query.id.value
        }
        result["initial_date"] = query.initial_date
        result["end_date"] = query.end_date
        return result
    }
    override fun marshaller(): InputFieldMarshaller {
        // Writes the same fields as valueMap; "id" only when it was set
        return InputFieldMarshaller { writer ->
            if (query.id.defined) {
                writer.writeInt("id", query.id.value)
            }
            writer.writeCustom("initial_date", CustomType.DATETIME, query.initial_date)
            writer.writeCustom("end_date", CustomType.DATETIME, query.end_date)
        }
    }
}
