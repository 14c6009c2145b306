/*
 * Gson type token for parsing JSON into DLogin.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.persistence.domain.common.DLogin
import com.google.gson.reflect.TypeToken

class ProcessLoginType : TypeToken<DLogin>()
