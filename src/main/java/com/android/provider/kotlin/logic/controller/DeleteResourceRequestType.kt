/*
 * Gson type token for reading JSON into a DResourceDelete object.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.persistence.domain.product.result.DResourceDelete
import com.google.gson.reflect.TypeToken

class DeleteResourceRequestType : TypeToken<DResourceDelete>()
