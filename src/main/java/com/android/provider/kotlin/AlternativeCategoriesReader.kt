/*
 * Reads each item of an integer list by returning the item reader's readInt result directly.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING")
internal object AlternativeCategoriesReader : Function1<ResponseReader.ListItemReader, Int> {
    override fun invoke(reader: ResponseReader.ListItemReader): Int {
        return reader.readInt()
    }
}
