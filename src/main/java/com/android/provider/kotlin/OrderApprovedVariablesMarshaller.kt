/*
 * Writes the OrderApproved query's input variables to an InputFieldWriter, taking each value from
 * the query held by the wrapped OrderApprovedQueryVariables, with the same keys as its valueMap.
 */
package com.android.provider.kotlin

import com.android.provider.kotlin.type.CustomType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import java.io.IOException

class OrderApprovedVariablesMarshaller(private val variables: OrderApprovedQueryVariables) : InputFieldMarshaller {

    @Throws(IOException::class)
    override fun marshal(inputFieldWriter: InputFieldWriter) {
        // "id" is only written when the optional input was set
        if (variables.query.id.defined) {
            inputFieldWriter.writeInt("id", variables.query.id.value)
        }
        // Unlike id, both dates are written on every call, encoded with the DATETIME custom scalar
        // type.
        inputFieldWriter.writeCustom("initial_date", CustomType.DATETIME, variables.query.initial_date)
        inputFieldWriter.writeCustom("end_date", CustomType.DATETIME, variables.query.end_date)
    }
}
