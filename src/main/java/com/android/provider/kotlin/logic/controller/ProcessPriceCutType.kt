/*
 * Gson type token giving DProductResult as the JSON target type.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.persistence.domain.product.result.DProductResult
import com.google.gson.reflect.TypeToken

class ProcessPriceCutType : TypeToken<DProductResult>()
