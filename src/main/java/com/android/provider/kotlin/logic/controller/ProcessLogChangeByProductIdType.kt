/*
 * Gson type token for turning JSON into a DLogChange instance.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.persistence.domain.product.result.log.DLogChange
import com.google.gson.reflect.TypeToken

class ProcessLogChangeByProductIdType : TypeToken<DLogChange>()
