/*
 * Lets Apollo build OrderApprovedQuery.Data as a ResponseFieldMapper; map does no parsing itself
 * and passes the reader straight to Data.invoke.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class OrderApprovedDataMapper() : ResponseFieldMapper<OrderApprovedQuery.Data> {
    override fun map(responseReader: ResponseReader): OrderApprovedQuery.Data {
        return OrderApprovedQuery.Data.invoke(responseReader)
    }
}
