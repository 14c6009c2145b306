/*
 * Implements Apollo's ResponseFieldMapper for DeliveryDate by passing the given reader to
 * ProductDetailQuery.DeliveryDate.invoke and returning its result unchanged.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class DeliveryDateMapper : ResponseFieldMapper<ProductDetailQuery.DeliveryDate> {
    override fun map(responseReader: ResponseReader): ProductDetailQuery.DeliveryDate {
        return ProductDetailQuery.DeliveryDate.invoke(responseReader)
    }
}
