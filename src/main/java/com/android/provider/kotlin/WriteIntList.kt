package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseWriter

/**
 * Writes every entry of a nullable int list; a null list writes nothing.
 */
internal object WriteIntList : Function2<List<Int?>?, ResponseWriter.ListItemWriter, Unit> {
    override fun invoke(list: List<Int?>?, listItemWriter: ResponseWriter.ListItemWriter) {
        // Null entries are passed through rather than skipped, so list positions match the input.
        list?.forEach { listItemWriter.writeInt(it) }
    }
}
