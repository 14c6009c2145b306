/*
 * Singleton list-item reader that reads one object through ProductReader and casts the result to
 * OrderApprovedQuery.Product.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

internal object OrdersByProviderProductsReader: (ResponseReader.ListItemReader) -> OrderApprovedQuery.Product {
    override fun invoke(reader: ResponseReader.ListItemReader): OrderApprovedQuery.Product {
        return reader.readObject(ProductReader) as OrderApprovedQuery.Product
    }
}
