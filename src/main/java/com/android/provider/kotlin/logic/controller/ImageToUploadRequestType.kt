/*
 * Gson type token carrying the DResourceResult type for JSON deserialization.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.persistence.domain.product.result.DResourceResult
import com.google.gson.reflect.TypeToken

class ImageToUploadRequestType : TypeToken<DResourceResult>()
