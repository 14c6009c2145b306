/*
 * Reads each item of an integer list as the Int returned by the item reader's readInt.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING")
internal object ProvincesItemReader : Function1<ResponseReader.ListItemReader, Int> {
    override fun invoke(reader: ResponseReader.ListItemReader): Int {
        return reader.readInt()
    }
}
