/*
 * Maps a response into DispatchQuery.Data like DataMapper, but is typed to Data, so callers need
 * no cast.
 */
package com.android.provider.kotlin

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class DataResponseFieldMapper : ResponseFieldMapper<DispatchQuery.Data> {
  override fun map(responseReader: ResponseReader): DispatchQuery.Data {
    return DispatchQuery.Data.invoke(responseReader)
  }
}
