/*
 * Gson type token that Gson uses to build DProductResult from JSON.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.persistence.domain.product.result.DProductResult
import com.google.gson.reflect.TypeToken

class ProcessRemovingShoppingType : TypeToken<DProductResult>()
