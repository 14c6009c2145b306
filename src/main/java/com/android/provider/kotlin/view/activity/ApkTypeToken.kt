/*
 * Subclassing TypeToken keeps the DApk type argument available to Gson at runtime.
 */
package com.android.provider.kotlin.view.activity

import com.android.provider.kotlin.persistence.domain.common.DApk
import com.google.gson.reflect.TypeToken

internal class ApkTypeToken : TypeToken<DApk>() {}
