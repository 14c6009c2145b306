/*
 * Gson type token that lets JSON be parsed into DProductResult.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.persistence.domain.product.result.DProductResult
import com.google.gson.reflect.TypeToken

class ProcessAddProductType : TypeToken<DProductResult>()
