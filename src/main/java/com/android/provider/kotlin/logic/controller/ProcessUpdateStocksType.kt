/*
 * Gson type token describing DStockResult as the JSON target.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.persistence.domain.product.result.DStockResult
import com.google.gson.reflect.TypeToken

class ProcessUpdateStocksType : TypeToken<DStockResult>()
