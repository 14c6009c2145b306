/*
 * Supplies Gson with the DProductResult type when it reads JSON responses.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.persistence.domain.product.result.DProductResult
import com.google.gson.reflect.TypeToken

class ProcessForSalesType : TypeToken<DProductResult>()
