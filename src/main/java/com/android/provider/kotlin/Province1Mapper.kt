/*
 * Lets Apollo build OrderApprovedQuery.Province1 as a ResponseFieldMapper; map does no parsing
 * itself and passes the reader straight to Province1.invoke.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class Province1Mapper() : ResponseFieldMapper<OrderApprovedQuery.Province1> {
    override fun map(responseReader: ResponseReader): OrderApprovedQuery.Province1 {
        return OrderApprovedQuery.Province1.invoke(responseReader)
    }
}
