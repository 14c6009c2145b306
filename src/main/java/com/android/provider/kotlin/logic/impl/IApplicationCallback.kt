package com.android.provider.kotlin.logic.impl

import java.util.HashMap

/**
 * Single result sink for every controller service: result flags success, and data holds the
 * payload, which may be null.
 */
interface IApplicationCallback {
    fun getSyncResult(result: Boolean, data: HashMap<String, Any?>?)
}
