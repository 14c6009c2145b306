/*
 * Gson type token capturing DUpgrade so its type survives erasure.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.persistence.domain.common.DUpgrade
import com.google.gson.reflect.TypeToken

class ValidateAppType : TypeToken<DUpgrade>()
