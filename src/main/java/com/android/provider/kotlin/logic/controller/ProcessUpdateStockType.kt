/*
 * Gson type token for reading JSON into DStockResult.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.persistence.domain.product.result.DStockResult
import com.google.gson.reflect.TypeToken

class ProcessUpdateStockType : TypeToken<DStockResult>()
