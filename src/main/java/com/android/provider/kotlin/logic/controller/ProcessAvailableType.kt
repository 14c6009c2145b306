/*
 * Subclassing TypeToken captures DProductResult so Gson can deserialize into it.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.persistence.domain.product.result.DProductResult
import com.google.gson.reflect.TypeToken

class ProcessAvailableType : TypeToken<DProductResult>()
