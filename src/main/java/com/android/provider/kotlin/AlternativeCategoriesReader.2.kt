/*
 * Reads one integer element of a list field and returns it straight from the list item reader.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseReader
import kotlin.jvm.functions.Function1

internal object AlternativeCategoriesReader: Function1<ResponseReader.ListItemReader, Int> {
  override fun invoke(reader: ResponseReader.ListItemReader): Int = reader.readInt()
}
