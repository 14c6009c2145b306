/*
 * Gson type token for deserializing JSON as DProductResult.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.persistence.domain.product.result.DProductResult
import com.google.gson.reflect.TypeToken

class ProcessUpdateProductType : TypeToken<DProductResult>()
