/*
 * Writes each entry of a nullable Int list with writeInt, passing null entries through as null; a
 * null list writes nothing.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseWriter

@Suppress("NAME_SHADOWING")
internal object ProductIntsWriter : Function2<List<Int?>?, ResponseWriter.ListItemWriter, Unit> {
    override fun invoke(ints: List<Int?>?, listItemWriter: ResponseWriter.ListItemWriter) {
        ints?.forEach { ints ->
            listItemWriter.writeInt(ints)
        }
    }
}
