/*
 * Reads one list element as a Product by having the item reader open it as an object and parse it
 * with DataProductReader.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING")
internal object DataProductListReader : Function1<ResponseReader.ListItemReader, ProductDetailQuery.Product> {
    override fun invoke(reader: ResponseReader.ListItemReader): ProductDetailQuery.Product {
        return reader.readObject(DataProductReader)
    }
}
