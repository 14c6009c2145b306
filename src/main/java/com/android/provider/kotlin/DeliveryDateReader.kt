/*
 * Wraps ProductDetailQuery.DeliveryDate.invoke in a Function1 object so DeliveryDate parsing can
 * be passed where a reader function is expected.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING")
internal object DeliveryDateReader : Function1<ResponseReader, ProductDetailQuery.DeliveryDate> {
    override fun invoke(reader: ResponseReader): ProductDetailQuery.DeliveryDate {
        return ProductDetailQuery.DeliveryDate.invoke(reader)
    }
}
