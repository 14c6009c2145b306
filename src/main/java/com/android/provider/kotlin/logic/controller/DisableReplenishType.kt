/*
 * Gson type token used to parse JSON as DReplenish.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.persistence.domain.product.DReplenish
import com.google.gson.reflect.TypeToken

class DisableReplenishType : TypeToken<DReplenish>()
