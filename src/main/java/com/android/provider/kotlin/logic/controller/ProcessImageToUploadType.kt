/*
 * Gson type token naming DResourceResult as the JSON deserialization target.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.persistence.domain.product.result.DResourceResult
import com.google.gson.reflect.TypeToken

class ProcessImageToUploadType : TypeToken<DResourceResult>()
