/*
 * Lets Apollo build OrderApprovedQuery.Product as a ResponseFieldMapper; map does no parsing
 * itself and passes the reader straight to Product.invoke.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class OrderApprovedProductMapper() : ResponseFieldMapper<OrderApprovedQuery.Product> {
    override fun map(responseReader: ResponseReader): OrderApprovedQuery.Product {
        return OrderApprovedQuery.Product.invoke(responseReader)
    }
}
