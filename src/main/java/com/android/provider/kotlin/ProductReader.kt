/*
 * Wraps ProductsQuery.Product parsing as a function object, so that readObject calls can take it.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

internal object ProductReader: Function1<ResponseReader, ProductsQuery.Product> {
  override fun invoke(reader: ResponseReader): ProductsQuery.Product = ProductsQuery.Product.invoke(reader)
}
