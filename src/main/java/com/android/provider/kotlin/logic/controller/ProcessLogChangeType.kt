/*
 * Gives Gson the DLogChange type so that JSON can be read into it.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.persistence.domain.product.result.log.DLogChange
import com.google.gson.reflect.TypeToken

class ProcessLogChangeType : TypeToken<DLogChange>()
