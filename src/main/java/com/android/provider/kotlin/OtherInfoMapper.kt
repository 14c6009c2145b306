/*
 * Implements Apollo's ResponseFieldMapper for OtherInfo by handing the reader to
 * ProductDetailQuery.OtherInfo.invoke and returning what it builds.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class OtherInfoMapper : ResponseFieldMapper<ProductDetailQuery.OtherInfo> {
    override fun map(responseReader: ResponseReader): ProductDetailQuery.OtherInfo {
        return ProductDetailQuery.OtherInfo.invoke(responseReader)
    }
}
