/*
 * Exposes a ProductDetailQuery's idprovider, idproduct and siteId inputs as operation variables,
 * both as a name-to-value map and as a marshaller that writes ints, and each skips inputs whose
 * defined flag is unset.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.internal.InputFieldMarshaller

class ProductDetailQueryVariables internal constructor(private val query: ProductDetailQuery) : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> {
        val marshaller = mutableMapOf<String, Any?>()
        // An undefined input leaves its key absent from the map rather than mapping it to null.
        if (query.idprovider.defined) marshaller["idprovider"] = query.idprovider.value
        if (query.idproduct.defined) marshaller["idproduct"] = query.idproduct.value
        if (query.siteId.defined) marshaller["siteId"] = query.siteId.value

        return marshaller
    }

    // Only variables that were explicitly defined are written.
    override fun marshaller() = InputFieldMarshaller {
        if (query.idprovider.defined) it.writeInt("idprovider", query.idprovider.value)
        if (query.idproduct.defined) it.writeInt("idproduct", query.idproduct.value)
        if (query.siteId.defined) it.writeInt("siteId", query.siteId.value)
    }
}
