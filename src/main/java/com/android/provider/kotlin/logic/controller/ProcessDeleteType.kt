/*
 * Gson type token naming DProductResult as the target of JSON parsing.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.persistence.domain.product.result.DProductResult
import com.google.gson.reflect.TypeToken

class ProcessDeleteType : TypeToken<DProductResult>()
