/*
 * Gson type token used to deserialize JSON into DProductLogChange.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.persistence.domain.product.result.log.DProductLogChange
import com.google.gson.reflect.TypeToken

class ProcessLastLogChangeType : TypeToken<DProductLogChange>()
