/*
 * Singleton reader lambda that builds an OrderApprovedQuery.Distributor1 by forwarding the reader
 * unchanged to Distributor1.invoke.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

internal object Product1DistributorReader: (ResponseReader) -> OrderApprovedQuery.Distributor1 {
    override fun invoke(reader: ResponseReader): OrderApprovedQuery.Distributor1 {
        return OrderApprovedQuery.Distributor1.invoke(reader)
    }
}
