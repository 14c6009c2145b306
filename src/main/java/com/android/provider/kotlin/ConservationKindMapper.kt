/*
 * Implements Apollo's ResponseFieldMapper for ConservationKind by passing the given reader
 * straight to ProductDetailQuery.ConservationKind.invoke and returning its result unchanged.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class ConservationKindMapper : ResponseFieldMapper<ProductDetailQuery.ConservationKind> {
    override fun map(responseReader: ResponseReader): ProductDetailQuery.ConservationKind {
        return ProductDetailQuery.ConservationKind.invoke(responseReader)
    }
}
