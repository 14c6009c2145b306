/*
 * Gson type token for deserializing JSON as DOnlyComboResult.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.persistence.domain.product.result.DOnlyComboResult
import com.google.gson.reflect.TypeToken

class ProcessOnlyComboType : TypeToken<DOnlyComboResult>()
