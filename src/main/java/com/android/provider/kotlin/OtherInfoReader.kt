/*
 * Function1 wrapper that parses OtherInfo by passing the reader to
 * ProductDetailQuery.OtherInfo.invoke.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING")
internal object OtherInfoReader : Function1<ResponseReader, ProductDetailQuery.OtherInfo> {
    override fun invoke(reader: ResponseReader): ProductDetailQuery.OtherInfo {
        return ProductDetailQuery.OtherInfo.invoke(reader)
    }
}
