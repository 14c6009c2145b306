/*
 * Reads one element of a module list by opening it as an object and parsing it with ModuleReader.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING")
internal object ModulesItemReader : Function1<ResponseReader.ListItemReader, ProductDetailQuery.Module> {
    override fun invoke(reader: ResponseReader.ListItemReader): ProductDetailQuery.Module {
        return reader.readObject(ModuleReader)
    }
}
