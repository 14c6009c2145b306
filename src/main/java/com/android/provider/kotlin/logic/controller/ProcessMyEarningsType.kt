/*
 * Gson type token describing DEarnings for JSON parsing.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.persistence.domain.product.result.DEarnings
import com.google.gson.reflect.TypeToken

class ProcessMyEarningsType : TypeToken<DEarnings>()
