/*
 * Implements Apollo's ResponseFieldMapper for Module, delegating all parsing to
 * ProductDetailQuery.Module.invoke with the same reader.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class ModuleMapper : ResponseFieldMapper<ProductDetailQuery.Module> {
    override fun map(responseReader: ResponseReader): ProductDetailQuery.Module {
        return ProductDetailQuery.Module.invoke(responseReader)
    }
}
