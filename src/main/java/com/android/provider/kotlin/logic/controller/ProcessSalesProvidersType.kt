/*
 * Keeps the DSales element type of the List for Gson, which erasure would otherwise drop.
 */
package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.persistence.domain.product.result.DSales
import com.google.gson.reflect.TypeToken

class ProcessSalesProvidersType : TypeToken<List<DSales>>()
