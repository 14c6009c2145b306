/*
 * Gson type token for deserializing JSON as DPendingOrderShipped.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.persistence.domain.common.DPendingOrderShipped
import com.google.gson.reflect.TypeToken

class ProcessPendingOrdersShippedType : TypeToken<DPendingOrderShipped>()
