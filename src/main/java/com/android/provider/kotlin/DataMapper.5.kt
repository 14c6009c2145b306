/*
 * Turns a response reader into ProductDetailQuery.Data by handing the reader to the Data
 * constructor.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class DataMapper : ResponseFieldMapper<ProductDetailQuery.Data> {
    override fun map(responseReader: ResponseReader) = ProductDetailQuery.Data(responseReader)
}
