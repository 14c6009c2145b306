/*
 * Turns a response reader into ProductDetailQuery.ReplacementData by passing the reader straight
 * to that type's constructor.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class ReplacementDataMapper : ResponseFieldMapper<ProductDetailQuery.ReplacementData> {
    override fun map(responseReader: ResponseReader) = ProductDetailQuery.ReplacementData(responseReader)
}
