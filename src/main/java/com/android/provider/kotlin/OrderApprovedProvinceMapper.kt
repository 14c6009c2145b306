/*
 * Lets Apollo build OrderApprovedQuery.Province as a ResponseFieldMapper; map does no parsing
 * itself and passes the reader straight to Province.invoke.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class OrderApprovedProvinceMapper() : ResponseFieldMapper<OrderApprovedQuery.Province> {
    override fun map(responseReader: ResponseReader): OrderApprovedQuery.Province {
        return OrderApprovedQuery.Province.invoke(responseReader)
    }
}
