/*
 * Writes each Product of a nullable list through its own marshaller; a null list writes nothing,
 * and a null element passes null to writeObject.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseWriter

@Suppress("NAME_SHADOWING")
internal object DataProductsWriter : Function2<List<ProductDetailQuery.Product?>?, ResponseWriter.ListItemWriter, Unit> {
    override fun invoke(products: List<ProductDetailQuery.Product?>?, listItemWriter: ResponseWriter.ListItemWriter) {
        products?.forEach { products ->
            listItemWriter.writeObject(products?.marshaller())
        }
    }
}
