/*
 * Gson type token capturing DUserInfo so its type survives erasure.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.persistence.domain.common.DUserInfo
import com.google.gson.reflect.TypeToken

class ProcessUserInfoType : TypeToken<DUserInfo>()
