/*
 * Function1 wrapper around ProductDetailQuery.Module.invoke; ModulesItemReader passes it to
 * readObject for each list element.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING")
internal object ModuleReader : Function1<ResponseReader, ProductDetailQuery.Module> {
    override fun invoke(reader: ResponseReader): ProductDetailQuery.Module {
        return ProductDetailQuery.Module.invoke(reader)
    }
}
