/*
 * Wraps ProductDetailQuery.ReplacementData.invoke in a Function1 object so ReplacementData parsing
 * can be passed as a reader function.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING")
internal object ReplacementDataReader : Function1<ResponseReader, ProductDetailQuery.ReplacementData> {
    override fun invoke(reader: ResponseReader): ProductDetailQuery.ReplacementData {
        return ProductDetailQuery.ReplacementData.invoke(reader)
    }
}
