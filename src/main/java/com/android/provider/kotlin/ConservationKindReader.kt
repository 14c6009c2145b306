/*
 * Wraps ProductDetailQuery.ConservationKind.invoke in a Function1 object, so ConservationKind
 * parsing can be handed to calls that take a reader function.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING")
internal object ConservationKindReader : Function1<ResponseReader, ProductDetailQuery.ConservationKind> {
    override fun invoke(reader: ResponseReader): ProductDetailQuery.ConservationKind {
        return ProductDetailQuery.ConservationKind.invoke(reader)
    }
}
