/*
 * Lets Apollo build OrderApprovedQuery.Product1 as a ResponseFieldMapper; map does no parsing
 * itself and passes the reader straight to Product1.invoke.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class Product1Mapper() : ResponseFieldMapper<OrderApprovedQuery.Product1> {
    override fun map(responseReader: ResponseReader): OrderApprovedQuery.Product1 {
        return OrderApprovedQuery.Product1.invoke(responseReader)
    }
}
