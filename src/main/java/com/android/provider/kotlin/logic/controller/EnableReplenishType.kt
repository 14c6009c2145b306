/*
 * Gson type token giving the DReplenish type for JSON parsing.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.persistence.domain.product.DReplenish
import com.google.gson.reflect.TypeToken

class EnableReplenishType : TypeToken<DReplenish>()
