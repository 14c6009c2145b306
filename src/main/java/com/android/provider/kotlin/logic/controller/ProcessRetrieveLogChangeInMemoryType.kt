/*
 * Gson type token for deserializing JSON into a DProductLogChange object.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.persistence.domain.product.result.log.DProductLogChange
import com.google.gson.reflect.TypeToken

class ProcessRetrieveLogChangeInMemoryType : TypeToken<DProductLogChange>()
