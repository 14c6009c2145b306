/*
 * Singleton reader lambda that builds an OrderApprovedQuery.Distributor by forwarding the reader
 * unchanged to Distributor.invoke.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

internal object OrderApprovedProductDistributorReader: (ResponseReader) -> OrderApprovedQuery.Distributor {
    override fun invoke(reader: ResponseReader): OrderApprovedQuery.Distributor {
        return OrderApprovedQuery.Distributor.invoke(reader)
    }
}
